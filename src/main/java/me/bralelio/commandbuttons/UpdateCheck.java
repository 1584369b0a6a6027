/*
 * Asks the SpigotMC legacy update endpoint for the published version and compares each line it
 * returns with the version in plugin.yml. A mismatch prints an update notice to the console, and a
 * match logs that the plugin is up to date. Any network or read failure is reported as error 3
 * without disabling the plugin.
 */
package me.bralelio.commandbuttons;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

class UpdateCheck {

    public void checkUpdates() {
        try {
            URL spigot = new URL("https://api.spigotmc.org/legacy/update.php?resource=00000");

            // Try-with-resources closes the stream even when reading fails.
            try (BufferedReader in = new BufferedReader(new InputStreamReader(spigot.openStream()))) {

                String inputLine;

                while ((inputLine = in.readLine()) != null) {

                    // This is an exact string comparison, so any differing text triggers the
                    // notice, not only a newer version.
                    if (!inputLine.equals(CommandButtons.getInstance().getDescription().getVersion())) {
                        Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "A new version of CommandButtons is available for download! Please update.");
                        Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "New Version: " + ChatColor.GRAY + inputLine);
                        Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "Current Version: " +
                                ChatColor.GRAY + CommandButtons.getInstance().getDescription().getVersion());
                        Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "Download at " + ChatColor.GRAY +
                                "https://spigotmc.org/resources/00000");
                        continue;
                    }
                    CommandButtons.getInstance().getLogger().info("CommandButtons is up-to-date!");
                }
            }
        } catch (final IOException e) {
            e.printStackTrace();
            CommandButtons.sendErrorMessage(3, "Failed to check for updates.", false);
        }
    }
}
