// Stand-in for Bukkit's PluginCommand: a command that a plug-in declares in its plugin.yml.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public class Command {

    public final JavaPlugin plugin;
    /**
     * Null until it is set; Bukkit defaults it to the plug-in.
     */
    public CommandExecutor executor;

    public Command(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }
}
