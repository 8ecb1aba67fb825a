// Stand-in for the Bukkit API (not served here): only what the plugin calls, backed by standin.StandInServer.
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {

	File getDataFolder();

	void saveResource(String path, boolean replace);
}
