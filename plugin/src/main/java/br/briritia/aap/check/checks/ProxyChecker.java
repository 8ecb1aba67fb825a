package br.briritia.aap.check.checks;

import br.briritia.aap.api.ProxyAPI;
import br.briritia.aap.api.WhiteListAPI;
import br.briritia.aap.check.CheckResult;
import br.briritia.aap.check.CheckType;
import br.briritia.aap.config.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

public class ProxyChecker implements Listener {

	/**
	 * Shared non-failing result, returned when protection is off or the address is not flagged.
	 */
	private static final CheckResult PASS = new CheckResult(false, CheckType.PROXY, "");

	/**
	 * Fails only when protection is on, the address is not whitelisted, and it is on the
	 * blacklist or the lookup service flags it. Addresses already in the proxy list are flagged
	 * without a lookup; otherwise the lookup service decides.
	 */
	public static CheckResult runCheck(String nick, String proxy) {
		// AsyncPlayerPreLoginEvent fires off the main thread. Holding this lock keeps the lookup
		// and the whitelist insert consistent with a concurrent update.
		synchronized (ProxyAPI.getProxies()) {
			if (ProxyAPI.protection && !WhiteListAPI.getWhitelist().contains(proxy)) {
				if (ProxyAPI.getProxies().contains(proxy)) {
					CheckResult cr = new CheckResult(true, CheckType.PROXY,
							" §e" + nick + " §7tried to join using a Proxy §c(" + proxy + ")");
					return cr;
				}

				ArrayList<String> read = readStringFromURL(Config.getString("LookupURL") + proxy);
				// A failed request (null) or an empty reply counts as not a proxy, so the player is let
				// in.
				String status = (read != null && !read.isEmpty()) ? read.get(0) : null;
				// Only the first reply line is read; a case-insensitive "yes" caches the address so later
				// joins skip the lookup.
				if ((status != null) && (status.toLowerCase().contains("yes"))) {
					ProxyAPI.getProxies().add(proxy);

					CheckResult cr = new CheckResult(true, CheckType.PROXY, " §e" + nick + " §7tried to join using a Proxy §c(" + proxy + ")");
					return cr;
				}
				// Addresses that passed are remembered until the next blacklist update
				WhiteListAPI.getWhitelist().add(proxy);
				return PASS;
			}
			return PASS;
		}
	}

	// Returns the response lines, or null if the request fails
	public static ArrayList<String> readStringFromURL(String requestURL) {
		try {
			ArrayList<String> lines = new ArrayList<>();
			String inputLine;
			URL website = new URL(requestURL);
			URLConnection connection = website.openConnection();
			connection = website.openConnection();
			connection.addRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.0)");
			try (BufferedReader in = new BufferedReader(
					new InputStreamReader(connection.getInputStream()))) {
				while ((inputLine = in.readLine()) != null)
					lines.add(inputLine);
			}
			return lines;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Runs on Bukkit's async pre-login thread, so the blocking lookup does not stall the main
	 * server thread.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPreLogin(AsyncPlayerPreLoginEvent event) {
		// The literal IP text is what gets compared against the blacklist lines.
		final String IP = event.getAddress().getHostAddress();
		final String nick = event.getName();
		CheckResult cr = runCheck(nick, IP);
		if (cr.failed()) {
			Bukkit.getConsoleSender().sendMessage(ProxyAPI.getPrefix() + cr.getMessage());
			// "%n%" in the configured kick message becomes a line break.
			event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER,
					Config.getString("ProxyKickMessage").replace("%n%", "\n"));
			return;

		}

	}
}
