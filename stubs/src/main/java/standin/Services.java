// Stand-in for the blacklist and lookup services that config.yml names, which this machine cannot
// reach: an HTTP server on a loopback port.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * GET /list.txt answers the lines of blacklist.txt; GET /proxy.php?ip=A answers "yes" when A is a
 * line of proxies.txt, else "no". Both files are read from the folder given, at each request.
 */
public class Services {

	public static HttpServer start(int port, File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/list.txt", exchange -> answer(exchange, String.join("\n", lines(folder, "blacklist.txt"))));
		server.createContext("/proxy.php", exchange -> {
			String ip = exchange.getRequestURI().getQuery().replaceFirst("^ip=", "");
			answer(exchange, lines(folder, "proxies.txt").contains(ip) ? "yes" : "no");
		});
		server.start();
		return server;
	}

	private static List<String> lines(File folder, String name) throws IOException {
		return Files.readAllLines(new File(folder, name).toPath());
	}

	private static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * Started with the port and the folder that holds blacklist.txt and proxies.txt.
	 */
	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]));
	}
}
