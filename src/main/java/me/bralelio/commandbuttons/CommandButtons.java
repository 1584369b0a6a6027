/*
 * Entry point of the plugin. On enable it stores a static instance, creates any missing YAML files
 * from bundled defaults and loads them, rejects an out-of-date configuration, and optionally hooks
 * a Vault economy provider. It then registers the command executor and the button listener, starts
 * metrics and runs the update check. The other classes reach the loaded configurations, the prefix
 * and the economy state through getInstance. Because of that, the instance is assigned first and
 * the files are loaded before the prefix is read.
 */
package me.bralelio.commandbuttons;

import java.io.File;
import java.io.IOException;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class CommandButtons extends JavaPlugin {

    /**
     * This field is null until onEnable runs. formatText and sendErrorMessage read it, so they
     * need the plugin to have been enabled.
     */
    private static CommandButtons instance;

    /**
     * formatText puts this prefix before every message, and the reload subcommand reassigns it.
     */
    public String prefix;

    /**
     * The economy provider from Vault. The listener uses it only when economyEnabled is true.
     */
    public static Economy eco;
    public boolean economyEnabled;

    private FileConfiguration config;
    private FileConfiguration language;
    private FileConfiguration storage;
    public File configFile;
    public File languageFile;
    public File storageFile;

    @Override
    public void onEnable() {

        instance = this;
        // The flag starts false, so the listener skips charging unless the Vault hook below
        // succeeds.
        economyEnabled = false;

        getLogger().info("Creating/loading files...");

        // loadFiles has already printed error 1 and asked the server to disable the plugin.
        if (!loadFiles()) return;

        prefix = getLanguageFile().getString("prefix");

        // getInt returns 0 when config_version is missing, so a file without the key is also
        // treated as out of date. Any other value falls through and enabling continues.
        switch (getConfigurationFile().getInt("config_version")) {

            case 0:
                getLogger().warning("CommandButtons' configuration.yml is out of date. " +
                        "Please delete it and restart your server.");
                getPluginLoader().disablePlugin(this);
                return;
        }

        getLogger().info("Created/loaded files.");

        if (getConfigurationFile().getBoolean("economy")) {

            getLogger().info("Hooking into Vault...");

            // Vault must be installed before its Economy service can be looked up. Without it the
            // plugin disables itself.
            if (Bukkit.getPluginManager().getPlugin("Vault") == null) {
                Bukkit.getConsoleSender().sendMessage(ChatColor.DARK_RED + "ERROR: The " + ChatColor.RED +
                        "economy " + ChatColor.DARK_RED + "option in " + ChatColor.RED + "configuration.yml " +
                        ChatColor.DARK_RED + "is set to " + ChatColor.RED + "enabled" + ChatColor.DARK_RED +
                        ", but CommandButtons could not find");
                Bukkit.getConsoleSender().sendMessage(ChatColor.DARK_RED + "required dependency " +
                        ChatColor.RED + "Vault" + ChatColor.DARK_RED + ". If you do not wish to have " +
                        "economy support for CommandButtons, please go to");
                Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "configuration.yml" + ChatColor.DARK_RED +
                        " and set " + ChatColor.RED + "economy " + ChatColor.DARK_RED + "to " + ChatColor.RED +
                        "false" + ChatColor.DARK_RED + ".");
                Bukkit.getPluginManager().disablePlugin(this);
                return;
            }

            // This clears any provider left from an earlier enable before a new lookup.
            eco = null;
            if (!setupEconomy()) {
                // The error is sent with disablePlugin set to false. Returning here skips
                // registering the command and the listener below.
                sendErrorMessage(2, "Failed to hook into Vault.", false);
                return;
            }
            economyEnabled = true;
            getLogger().info("Hooked into Vault.");
        }

        getLogger().info("Registering commands...");
        getCommand("commandbuttons").setExecutor(new CommandButtonsCmd());
        getLogger().info("Registered commands.");

        getLogger().info("Registering listeners...");
        Bukkit.getPluginManager().registerEvents(new CommandButtonPushEvent(), this);
        getLogger().info("Registered listeners.");

        getLogger().info("Loading bStats (metrics)...");
        new MetricsLite(this);
        getLogger().info("Loaded bStats (metrics).");

        // The update check runs on the enabling thread and waits for the network request to finish
        // before the success message is printed.
        new UpdateCheck().checkUpdates();
        
        Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "CommandButtons v" + getDescription().getVersion() +
                " by SampleAuthor has been successfully enabled!");
    }

    /*
     *
     * A static instance to get classes of this main class in other classes.
     *
     */
    public static CommandButtons getInstance() {
        return instance;
    }

    /**
     * Copies the bundled default for each of the three files that does not exist yet, then parses
     * all three into fresh configurations. It returns false after reporting error 1 and disabling
     * the plugin if any file fails to read or parse.
     */
    private boolean loadFiles() {

        configFile = new File(getDataFolder(), "configuration.yml");
        languageFile = new File(getDataFolder(), "language.yml");
        storageFile = new File(getDataFolder(), "buttons.yml");

        if (!configFile.exists()) {
            // mkdirs creates the plugin's data folder on first run. saveResource with false never
            // overwrites an existing file.
            configFile.getParentFile().mkdirs();
            saveResource("configuration.yml", false);
        }
        if (!languageFile.exists()) {
            languageFile.getParentFile().mkdirs();
            saveResource("language.yml", false);
        }
        if (!storageFile.exists()) {
            storageFile.getParentFile().mkdirs();
            saveResource("buttons.yml", false);
        }
        config = new YamlConfiguration();
        language = new YamlConfiguration();
        storage = new YamlConfiguration();
        try {
            // The files load in this order. A failure stops the rest, and the catch block handles
            // every case the same way.
            config.load(configFile);
            language.load(languageFile);
            storage.load(storageFile);
        } catch (IOException | InvalidConfigurationException e) {
            e.printStackTrace();
            sendErrorMessage(1, "Failed to load required files.", true);
            return false;
        }
        return true;
    }

    private boolean setupEconomy() {
        // This looks up whichever Economy implementation is registered with the server's services
        // manager. It fails when no economy plugin has registered one.
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) return false;
        eco = rsp.getProvider();
        return eco != null;
    }

    public FileConfiguration getConfigurationFile() {
        return config;
    }

    public FileConfiguration getLanguageFile() {
        return language;
    }

    /**
     * Each top-level key in this file names a button. It holds location, commands.console,
     * commands.player, cost, permission, delay and message.
     */
    public FileConfiguration getStorageFile() {
        return storage;
    }

    @Override
    public void onDisable() {
        Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "CommandButtons v" + getDescription().getVersion() +
                " by SampleAuthor has been successfully disabled!");
    }

    /*
     *
     * Format text with the correct color codes and prefix.
     *
     */
    public static String formatText(final String text) {
        // Color codes written with '&', such as "&e", are turned into chat colors in both the
        // prefix and the text.
        return ChatColor.translateAlternateColorCodes('&', getInstance().prefix + text);
    }

    /**
     * Prints a framed error block to the console with a numeric ID and a description. When asked,
     * it also disables the plugin. The IDs used are 1 for loading files, 2 for the Vault hook, 3
     * for the update check and 4 for reloading or saving.
     */
    public static void sendErrorMessage(final int errorId, final String errorDescription, final boolean disablePlugin) {
        Bukkit.getConsoleSender().sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.GOLD + "CommandButtons" +
                ChatColor.DARK_GRAY + "]" + ChatColor.YELLOW + " An error has occurred...");
        Bukkit.getConsoleSender().sendMessage(ChatColor.DARK_RED + "=============== ERROR INFO ===============");
        Bukkit.getConsoleSender().sendMessage(ChatColor.DARK_RED + "Error ID: " + ChatColor.RED + errorId);
        Bukkit.getConsoleSender().sendMessage(ChatColor.DARK_RED + "Description: " + ChatColor.RED + errorDescription);
        Bukkit.getConsoleSender().sendMessage(ChatColor.DARK_RED + "=============== ERROR INFO ===============");
        if (disablePlugin) Bukkit.getConsoleSender().sendMessage(ChatColor.DARK_RED + "This is a severe error and the " +
                    "plugin will be disabled.");
        Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Please PM " +
                "SampleAuthor on SpigotMC with the stack trace and info of this error.");
        // The plugin is disabled only after every line has been printed, so the console always
        // shows the full report.
        if (disablePlugin) Bukkit.getPluginManager().disablePlugin(getInstance());
    }

}
