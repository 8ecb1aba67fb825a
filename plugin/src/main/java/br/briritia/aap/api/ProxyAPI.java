/*
 * Keeps an in-memory blacklist of lines downloaded from the address under the BlacklistURL config
 * key, refreshed on a background thread by updateBlacklist. The fetched lines replace the shared
 * set under its lock, and the WhiteListAPI set is cleared in the same step. The protection flag
 * also lives here as a public static, so the command executor can switch it.
 */
package br.briritia.aap.api;

import br.briritia.aap.config.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashSet;

import org.bukkit.Bukkit;

public class ProxyAPI {
    /**
     * Shared by the refresh thread and every caller of getProxies; it is refilled in place rather
     * than reassigned, so references already handed out stay current.
     */
    private static final HashSet<String> proxies = new HashSet<String>();
    public static boolean protection = true;

    /**
     * Update cached blacklist
     */
    public static void updateBlacklist() {
        new Thread() {
            @Override
            public void run() {
                try {
                    Bukkit.getConsoleSender()
                            .sendMessage(ProxyAPI.getPrefix() + " §eUpdating blacklist...");
                    URL website = new URL(Config.getString("BlacklistURL"));
                    URLConnection connection = website.openConnection();
                    connection = website.openConnection();
                    connection.addRequestProperty("User-Agent",
                            "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.0)");
                    // Lines are collected into a fresh set first, so a download that throws
                    // partway leaves the previous blacklist untouched; duplicate lines collapse to
                    // one entry.
                    HashSet<String> fetched = new HashSet<String>();
                    try (BufferedReader in = new BufferedReader(
                            new InputStreamReader(connection.getInputStream()))) {
                        String inputLine;
                        while ((inputLine = in.readLine()) != null) {
                            fetched.add(inputLine);
                        }
                    }
                    synchronized (proxies) {
                        proxies.clear();
                        proxies.addAll(fetched);
                        // Cleared inside the same lock as the swap, so each successful refresh
                        // starts the whitelist empty again.
                        WhiteListAPI.getWhitelist().clear();
                    }
                    Bukkit.getConsoleSender()
                            .sendMessage(ProxyAPI.getPrefix() + " §aBlacklist updated successfully");
                    Bukkit.getConsoleSender()
                            .sendMessage(ProxyAPI.getPrefix() + " §e" + proxies.size() + " §fIPs in blacklist");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
        }.start();
    }

    /**
     * 
     * @return Current blacklist
     */
    public static HashSet<String> getProxies() {
        return proxies;
    }

    /**
     * 
     * @return prefix
     */
    public static String getPrefix() {
        return "§2§lAdvanced§6§lAntiProxy";
    }

}
