package br.briritia.aap.commands;

import br.briritia.aap.api.ProxyAPI;
import br.briritia.aap.config.Config;
import br.briritia.aap.main.AdvancedAntiProxy;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandAdvancedAntiProxy implements CommandExecutor {

	/**
	 * Players need the permission named in config; the console skips that check. Returning false
	 * makes Bukkit show the command's usage, which happens for unknown subcommands, "protection"
	 * without a value, or a value other than on/off.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (sender instanceof Player) {
			Player p = (Player) sender;
			if (!p.hasPermission(Config.getString("Permission"))) {
				p.sendMessage("§4You do not have permission");
				return true;
			} else {
				if (args.length == 0) {
					sender.sendMessage("§cUsage /advancedantiproxy protection <on/off> §7- Disable/Enable protection");
					sender.sendMessage("§cUsage /advancedantiproxy reload §7- Reload config");
					return true;
				} else if (args[0].equalsIgnoreCase("reload")) {
					// Building a new Config reloads config.yml from disk into the shared static
					// fields.
					new Config(AdvancedAntiProxy.getPlugin());
					sender.sendMessage("§aReload completed");
					return true;
				} else if (args[0].equalsIgnoreCase("protection") && args.length > 1) {
					if (args[1].equalsIgnoreCase("on")) {
						// The toggle is kept only in memory and is not written to config.yml here.
						ProxyAPI.protection = true;
						sender.sendMessage("§aProtection was toggled to Enabled");
						return true;
					} else if (args[1].equalsIgnoreCase("off")) {
						ProxyAPI.protection = false;
						sender.sendMessage("§cProtection was toggled to Disabled");
						return true;
					}
				}
			}
		} else if (args.length == 0) {
			sender.sendMessage("§cUsage /advancedantiproxy protection <on/off> §7- Disable/Enable protection");
			sender.sendMessage("§cUsage /advancedantiproxy reload §7- Reload config");
			return true;
		} else if (args[0].equalsIgnoreCase("reload")) {
			new Config(AdvancedAntiProxy.getPlugin());
			sender.sendMessage("§aReload completed");
			return true;
		} else if (args[0].equalsIgnoreCase("protection") && args.length > 1) {
			if (args[1].equalsIgnoreCase("on")) {
				ProxyAPI.protection = true;
				sender.sendMessage("§aProtection was toggled to Enabled");
				return true;
			} else if (args[1].equalsIgnoreCase("off")) {
				ProxyAPI.protection = false;
				sender.sendMessage("§cProtection was toggled to Disabled");
				return true;
			}
		}
		return false;
	}

}
