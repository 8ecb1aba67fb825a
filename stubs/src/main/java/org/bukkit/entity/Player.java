// Stand-in for the Bukkit API (not served here): only what the plugin calls, backed by standin.StandInServer.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

/**
 * A player at the stand-in's console: an op has every permission, anyone else none.
 */
public class Player extends CommandSender {

	private final String name;
	private final boolean op;

	public Player(String name, boolean op) {
		this.name = name;
		this.op = op;
	}

	public boolean hasPermission(String node) {
		return op;
	}

	@Override
	public void sendMessage(String message) {
		super.sendMessage("[to " + name + "] " + message);
	}
}
