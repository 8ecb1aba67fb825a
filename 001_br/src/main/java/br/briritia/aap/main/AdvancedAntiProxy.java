package br.briritia.aap.main;

import br.briritia.aap.api.ProxyAPI;
import br.briritia.aap.check.checks.ProxyChecker;
import br.briritia.aap.commands.CommandAdvancedAntiProxy;
import br.briritia.aap.config.Config;

import java.util.logging.Logger;

import net.ralmeza.consolefix.EngineInterface;
import net.ralmeza.consolefix.NewEngine;
import net.ralmeza.consolefix.OldEngine;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class AdvancedAntiProxy extends JavaPlugin {

	/**
	 * Order matters: the plugin reference and config must exist before anything reads them, and
	 * the logger must be set before getMcVersion logs.
	 */
	public void onEnable() {
		plugin = this;
		new Config(this);
		log = this.getLogger();
		getMcVersion();
		if (this.oldEngine)
			AdvancedAntiProxy.eng = new OldEngine();
		else
			AdvancedAntiProxy.eng = new NewEngine();
		this.getEngine().hideConsoleMessages();
		Bukkit.getPluginManager().registerEvents(new ProxyChecker(), this);
		this.getCommand("advancedantiproxy").setExecutor(new CommandAdvancedAntiProxy());
		ProxyAPI.updateBlacklist();

	}

	private static Plugin plugin;

	public static Plugin getPlugin() {
		return AdvancedAntiProxy.plugin;
	}

	public static Logger log;
	public static String pluginName;
	public boolean is19Server;
	public boolean oldEngine;

	/**
	 * Uses the Bukkit version text before the first dash, e.g. "1.8.8-R0.1-SNAPSHOT" gives
	 * "1.8.8". Listed 1.7 to 1.11 versions use the old console engine; anything else uses the new
	 * one.
	 */
	private void getMcVersion() {
		final String[] serverVersion = Bukkit.getBukkitVersion().split("-");
		final String version = serverVersion[0];
		AdvancedAntiProxy.log.info("Server version detected: " + version);
		if (!version.matches("1.7.10") && !version.matches("1.7.9") && !version.matches("1.7.5")
				&& !version.matches("1.7.2") && !version.matches("1.8.8") && !version.matches("1.8.3")
				&& !version.matches("1.8.4") && !version.matches("1.8")) {
			if (!version.matches("1.9") && !version.matches("1.9.1") && !version.matches("1.9.2")
					&& !version.matches("1.9.3") && !version.matches("1.9.4") && !version.matches("1.10")
					&& !version.matches("1.10.1") && !version.matches("1.10.2") && !version.matches("1.11")
					&& !version.matches("1.11.1") && !version.matches("1.11.2")) {
				this.oldEngine = false;
			} else {
				this.oldEngine = true;
			}
		} else {
			this.is19Server = false;
			this.oldEngine = true;
		}
	}

	public EngineInterface getEngine() {
		return AdvancedAntiProxy.eng;
	}

	private static EngineInterface eng;
}
