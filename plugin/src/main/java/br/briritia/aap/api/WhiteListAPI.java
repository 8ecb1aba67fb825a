/*
 * Holds a process-wide set of strings that ProxyAPI empties on each successful blacklist refresh.
 */
package br.briritia.aap.api;

import java.util.HashSet;

public class WhiteListAPI {

    private static final HashSet<String> whitelist = new HashSet<>();

    /**
     * 
     * @return Current whitelist
     */
    public static HashSet<String> getWhitelist() {
        return whitelist;
    }

}
