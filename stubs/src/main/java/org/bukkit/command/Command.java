// Stand-in for the Bukkit API (not served here): only what the plugin calls, backed by standin.StandInServer.
package org.bukkit.command;

public abstract class Command {
}
