package br.briritia.aap.check.checks;

import br.briritia.aap.api.ProxyAPI;
import br.briritia.aap.api.WhiteListAPI;
import br.briritia.aap.check.CheckResult;
import br.briritia.aap.check.CheckType;
import br.briritia.aap.config.Config;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

public class ProxyChecker implements Listener {
    private static final CheckResult PASS = new CheckResult(false, CheckType.PROXY, "");

    /**
     * Fails only when protection is on, the address is not whitelisted, and it is on the
     * blacklist.
     */
    public static CheckResult runCheck(String nick, String proxy) {
        // AsyncPlayerPreLoginEvent fires off the main thread. Holding this lock keeps the lookup
        // and the whitelist insert consistent with a concurrent update.
        synchronized (ProxyAPI.getProxies()) {
            if (ProxyAPI.protection && !WhiteListAPI.getWhitelist().contains(proxy)) {
                if (ProxyAPI.getProxies().contains(proxy)) {
                    CheckResult cr = new CheckResult(true, CheckType.PROXY,
                            " §e" + nick + " §7tried to join using a Proxy §c(" + proxy + ")");
                    return cr;
                }
                // Addresses that passed are remembered until the next blacklist update
                WhiteListAPI.getWhitelist().add(proxy);
                return PASS;
            }
            return PASS;
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPreLogin(AsyncPlayerPreLoginEvent event) {

        // The literal IP text is what gets compared against the blacklist lines.
        String IP = event.getAddress().getHostAddress();
        String nick = event.getName();
        CheckResult cr = runCheck(nick, IP);

        if (cr.failed()) {
            Bukkit.getConsoleSender().sendMessage(ProxyAPI.getPrefix() + cr.getMessage());
            event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER,
                    Config.getString("ProxyKickMessage").replace("%n%", "\n"));
            return;
        }
    }
}
