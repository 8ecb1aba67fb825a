/*
 * Handles the aap command: with no arguments it prints usage, reload re-runs the Config
 * constructor, and protection on or off sets ProxyAPI.protection. Players must hold the permission
 * named by the Permission config key. Any other sender, such as the console, runs the same
 * branches without that check.
 */
package br.briritia.aap.commands;

import br.briritia.aap.api.ProxyAPI;
import br.briritia.aap.config.Config;
import br.briritia.aap.main.AdvancedAntiProxy;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandAdvancedAntiProxy implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if (sender instanceof Player) {
            Player p = (Player) sender;
            // The permission name is looked up through Config each time the command runs, not
            // cached here.
            if (p.hasPermission(Config.getString("Permission"))) {
                if (args.length == 0) {
                    sender.sendMessage("§cUsage /aap protection <on/off> §7- Disable/Enable protection");
                    sender.sendMessage("§cUsage /aap reload §7- Reload config");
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
                    } else {
                        // Values other than on or off leave the flag unchanged and fall through to
                        // return false.
                        if (args[1].equalsIgnoreCase("off")) {
                            ProxyAPI.protection = false;
                            sender.sendMessage("§cProtection was toggled to Disabled");
                            return true;
                        }
                    }
                }
            } else {
                p.sendMessage("§4You do not have permission");
                return true;
            }
        } else {
            // Non-player senders repeat the player branches exactly, minus the permission check.
            if (args.length == 0) {
                sender.sendMessage("§cUsage /aap protection <on/off> §7- Disable/Enable protection");
                sender.sendMessage("§cUsage /aap reload §7- Reload config");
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
                } else {
                    if (args[1].equalsIgnoreCase("off")) {
                        ProxyAPI.protection = false;
                        sender.sendMessage("§cProtection was toggled to Disabled");
                        return true;
                    }
                }
            }
        }
        // Reached for an unknown subcommand, a missing protection value, or a value other than
        // on/off; returning false makes Bukkit show the usage text registered for the command.
        return false;
    }
}
