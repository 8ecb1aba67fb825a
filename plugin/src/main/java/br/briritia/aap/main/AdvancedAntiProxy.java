/*
 * Plugin entry point: on enable it loads the config, picks a console engine from the server
 * version, hides console messages through it, registers the ProxyChecker listener and the command
 * executor, and schedules repeating blacklist refreshes. The plugin instance and logger are kept
 * in static fields so other classes reach them through getPlugin and log.
 */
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

    private static Plugin plugin;
    public static Logger log;
    public static String pluginName;
    public boolean is19Server;
    public boolean oldEngine;
    private static EngineInterface eng;

    public void onEnable() {
        plugin = this;
        // Built before the first scheduled ProxyAPI.updateBlacklist, which reads BlacklistURL
        // through Config.
        new Config(this);
        // Must be set before getMcVersion, which logs through this field; swapping the two calls
        // would hit a null logger.
        log = getLogger();
        getMcVersion();
        if (oldEngine) {
            eng = new OldEngine();
        } else {
            eng = new NewEngine();
        }
        getEngine().hideConsoleMessages();

        Bukkit.getPluginManager().registerEvents(new ProxyChecker(), this);

        getCommand("advancedantiproxy").setExecutor(new CommandAdvancedAntiProxy());

        Bukkit.getScheduler().scheduleSyncRepeatingTask(getPlugin(), new Runnable() {
            public void run() {
                ProxyAPI.updateBlacklist();
            };
        }, 0, 12000);
    }

    public static Plugin getPlugin() {
        return plugin;
    }

    private void getMcVersion() {
        // Keeps the part before the first hyphen, e.g. 1.8.8-R0.1-SNAPSHOT gives 1.8.8, which
        // matches the first branch and selects OldEngine.
        String[] serverVersion = Bukkit.getBukkitVersion().split("-");
        String version = serverVersion[0];
        log.info("Server version detected: " + version);
        if (version.matches("1.7.10") || version.matches("1.7.9") || version.matches("1.7.5")
                || version.matches("1.7.2") || version.matches("1.8.8") || version.matches("1.8.3")
                || version.matches("1.8.4") || version.matches("1.8")) {
            is19Server = false;
            oldEngine = true;
        } else if (version.matches("1.9") || version.matches("1.9.1") || version.matches("1.9.2")
                || version.matches("1.9.3") || version.matches("1.9.4") || version.matches("1.10")
                || version.matches("1.10.1") || version.matches("1.10.2") || version.matches("1.11")
                || version.matches("1.11.1") || version.matches("1.11.2")) {
            oldEngine = true;
        } else {
            oldEngine = false;
        }
    }

    public EngineInterface getEngine() {
        return eng;
    }

}
