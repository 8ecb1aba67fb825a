// Stand-in for the Bukkit API (not served here): only what the plugin calls, backed by standin.StandInServer.
package org.bukkit.command;

/**
 * The console: it prints to standard output with the § colour codes removed.
 */
public class CommandSender {

	public void sendMessage(String message) {
		System.out.println(message.replaceAll("§.", ""));
	}
}
