// Stand-in for the Bukkit API (not served here): only what the plugin calls, backed by standin.StandInServer.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

import standin.StandInServer;

public final class Bukkit {

	private static StandInServer server;

	public static void setServer(StandInServer server) {
		Bukkit.server = server;
	}

	public static CommandSender getConsoleSender() {
		return server.console;
	}

	public static PluginManager getPluginManager() {
		return server.pluginManager;
	}

	public static BukkitScheduler getScheduler() {
		return server.scheduler;
	}

	/**
	 * The system property bukkit.version, by default a current version.
	 */
	public static String getBukkitVersion() {
		return System.getProperty("bukkit.version", "1.20.4-R0.1-SNAPSHOT");
	}
}
