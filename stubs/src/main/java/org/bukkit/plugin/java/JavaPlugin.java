// Stand-in for Bukkit's JavaPlugin: the stand-in server fills these fields when it loads a plug-in.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin {

    public Bukkit server;
    public FileConfiguration description;
    public File dataFolder;
    public Logger logger;
    public boolean enabled;

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Logger getLogger() {
        return logger;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public FileConfiguration getDescription() {
        return description;
    }

    public Bukkit getServer() {
        return server;
    }

    public Bukkit getPluginLoader() {
        return server;
    }

    public Command getCommand(String name) {
        return server.commands.get(name);
    }

    public void saveResource(String resourcePath, boolean replace) {
        File file = new File(dataFolder, resourcePath);
        // replace is ignored, and an existing file is always kept; Bukkit overwrites it when
        // replace is true.
        if (file.exists()) return;
        try (InputStream in = getClass().getResourceAsStream("/" + resourcePath)) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
