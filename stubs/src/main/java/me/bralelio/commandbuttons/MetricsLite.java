// Stand-in for bStats' MetricsLite: its server can't be reached from here, so it sends nothing.
package me.bralelio.commandbuttons;

import org.bukkit.plugin.java.JavaPlugin;

public class MetricsLite {

    /**
     * Unlike bStats, it writes no config file and starts no timer.
     */
    public MetricsLite(JavaPlugin plugin) {
    }
}
