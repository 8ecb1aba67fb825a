// Stand-in for a Bukkit server (a host program, not rebuilt here): the host's part and no more.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads one plugin from its class loader's plugin.yml, gives it plugins/&lt;name&gt;/ under the root
 * as its data folder, enables it, runs its tasks and takes console lines: "&lt;label&gt; [args]",
 * "join &lt;name&gt; &lt;ip&gt;", "op &lt;name&gt;", "as &lt;name&gt; &lt;label&gt; [args]" and "stop".
 */
public class StandInServer {

	private static final Logger LOG = LogManager.getLogger("Server");

	public final CommandSender console = new CommandSender();
	public final PluginManager pluginManager = new PluginManager();
	public final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Set<String> ops = new HashSet<>();

	@SuppressWarnings("unchecked")
	public StandInServer(ClassLoader loader, File root) throws Exception {
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
		for (Map.Entry<String, Map<String, Object>> entry : declared.entrySet()) {
			PluginCommand command = new PluginCommand((String) entry.getValue().get("usage"));
			commands.put(entry.getKey(), command);
			for (Object alias : (List<Object>) entry.getValue().getOrDefault("aliases", Collections.emptyList()))
				commands.put(alias.toString(), command);
		}
		String name = (String) description.get("name");
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).newInstance();
		new File(root, "plugins").mkdirs();
		plugin.init(name, new File(root, "plugins/" + name), commands);
		Bukkit.setServer(this);
		LOG.info("Enabling " + name);
		plugin.onEnable();
	}

	public void line(String line) throws Exception {
		String[] words = line.trim().split("\\s+");
		if (words[0].equals("join") && words.length == 3)
			join(words[1], words[2]);
		else if (words[0].equals("op") && words.length == 2)
			ops.add(words[1]);
		else if (words[0].equals("as") && words.length > 2)
			command(new Player(words[1], ops.contains(words[1])), Arrays.copyOfRange(words, 2, words.length));
		else
			command(console, words);
	}

	private void command(CommandSender sender, String[] words) {
		PluginCommand command = commands.get(words[0].toLowerCase());
		if (command == null)
			sender.sendMessage("Unknown command");
		else if (!command.executor.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length)))
			sender.sendMessage(command.usage.replace("<command>", words[0]));
	}

	/**
	 * A player connects: the pre-login event goes to the plugin, then the server lets the player in
	 * or disconnects it.
	 */
	public AsyncPlayerPreLoginEvent join(String name, String ip) throws Exception {
		AsyncPlayerPreLoginEvent event = new AsyncPlayerPreLoginEvent(name, InetAddress.getByName(ip));
		pluginManager.callEvent(event);
		if (event.getLoginResult() == AsyncPlayerPreLoginEvent.Result.ALLOWED)
			LOG.info(name + "[/" + ip + "] logged in");
		else
			LOG.info("Disconnecting " + name + " (/" + ip + "): " + event.getKickMessage());
		return event;
	}

	public void stop() {
		scheduler.shutdown();
	}

	/**
	 * Started with the plugin jar's path, in the folder that holds plugins/.
	 */
	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%6$s%n");
		URLClassLoader loader = new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() });
		StandInServer server = new StandInServer(loader, new File("."));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			try {
				server.line(line);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		LOG.info("Stopping the server");
		server.stop();
	}
}
