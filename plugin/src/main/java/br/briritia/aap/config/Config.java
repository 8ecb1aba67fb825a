/*
 * Loads the plugin's config.yml into static fields when constructed, first creating the data
 * folder and copying the bundled default if the file is missing. The static getters and
 * saveConfigs read those fields, so the constructor must run before any of them.
 */
package br.briritia.aap.config;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class Config {

	public Config(Plugin plugin) {
		if (!plugin.getDataFolder().exists())
			plugin.getDataFolder().mkdir();
		FileConfig = new File(plugin.getDataFolder(), "config.yml");
		if (!FileConfig.exists())
			plugin.saveResource("config.yml", true);
		Config = YamlConfiguration.loadConfiguration(FileConfig);
	}

	// ConfigFile
	public static File FileConfig;
	public static FileConfiguration Config;

	public static FileConfiguration getConfig() {
		return Config;
	}

	public static void saveConfigs() {
		try {
			Config.save(FileConfig);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String getString(String key) {
		// Ampersands become section signs, so "&cNo" yields "§cNo".
		return getConfig().getString(key).replace("&", "§");
	}
}
