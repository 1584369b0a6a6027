// Stand-in for the Bukkit server: loads the jars in plugins/, runs each console line, and holds the world,
// the players, the listeners, the scheduler's ticks and, started with the argument vault, a Vault economy.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Bukkit implements CommandSender {

    public static Bukkit server;

    public final File folder;
    public final StringBuilder log = new StringBuilder();
    public final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    public final Map<String, Command> commands = new HashMap<>();
    public final Map<Class<?>, Object> services = new HashMap<>();
    public final Map<String, Material> blocks = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private final Map<Listener, JavaPlugin> listeners = new LinkedHashMap<>();
    private final Map<Runnable, Long> tasks = new LinkedHashMap<>();
    private final Economy economy = new Economy();
    private long ticks;

    public Bukkit(File folder, boolean vault) {
        this.folder = folder;
        server = this;
        if (vault) {
            plugins.put("Vault", new JavaPlugin());
            services.put(Economy.class, economy);
        }
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.protocol.handler.pkgs", "web");
        Bukkit server = new Bukkit(new File("."), Arrays.asList(args).contains("vault"));
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars != null) for (File jar : jars) server.load(jar);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            Scanner in = new Scanner(System.in);
            while (in.hasNextLine()) lines.add(in.nextLine());
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        // A tick passes each 50 ms without a line, and tasks run on this thread.
        for (String line; !"stop".equals(line = lines.poll(50, TimeUnit.MILLISECONDS)); ) {
            try {
                if (line == null) server.tick(1);
                else server.console(line);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (JavaPlugin plugin : server.plugins.values()) server.disablePlugin(plugin);
    }

    /**
     * Unlike a Bukkit server, this does not check plugin.yml's depend list, runs no onLoad step,
     * and enables each plug-in as soon as it is loaded.
     */
    public void load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        FileConfiguration description = new YamlConfiguration();
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description.load(in);
        }
        String name = description.getString("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getString("main")).newInstance();
        plugin.server = this;
        plugin.description = description;
        plugin.dataFolder = new File(folder, "plugins/" + name);
        plugin.logger = Logger.getAnonymousLogger();
        plugin.logger.setUseParentHandlers(false);
        plugin.logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                sendMessage("[" + name + "] " + record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        Map<?, ?> declared = description.getConfigurationSection("commands");
        if (declared != null) for (Object label : declared.keySet()) {
            Command command = new Command(plugin);
            // Labels keep their case here; Bukkit lowercases them, so its lookups ignore case.
            commands.put(label.toString(), command);
            for (String alias : description.getStringList("commands." + label + ".aliases")) commands.put(alias, command);
        }
        plugins.put(name, plugin);
        plugin.enabled = true;
        plugin.onEnable();
    }

    public void console(String line) throws Exception {
        String[] words = line.split(" ");
        switch (words[0]) {
            case "op":
                player(words[1]).op = true;
                break;
            case "setblock":
                blocks.put(words[1] + ":" + words[2] + ":" + words[3], Material.valueOf(words[4]));
                break;
            case "look":
                player(words[1]).target = new Block(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
                break;
            case "as":
                dispatchCommand(player(words[1]), line.substring(line.indexOf(' ', 3) + 1));
                break;
            case "click":
                Player player = player(words[1]);
                Object event = new PlayerInteractEvent(player, words.length > 2 ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK, player.target);
                // Handlers run in registration order, whereas Bukkit orders them by priority and
                // honours ignoreCancelled.
                for (Map.Entry<Listener, JavaPlugin> listener : listeners.entrySet())
                    if (listener.getValue().enabled) for (Method method : listener.getKey().getClass().getDeclaredMethods())
                        if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                            method.setAccessible(true);
                            method.invoke(listener.getKey(), event);
                        }
                break;
            case "balance":
                economy.balances.put(words[1], Double.valueOf(words[2]));
                break;
            default:
                dispatchCommand(this, line);
        }
    }

    private Player player(String name) {
        return players.computeIfAbsent(name, Player::new);
    }

    public void tick(int count) {
        for (; count > 0; count--) {
            ticks++;
            for (Map.Entry<Runnable, Long> task : new ArrayList<>(tasks.entrySet()))
                if (task.getValue() <= ticks) {
                    tasks.remove(task.getKey());
                    task.getKey().run();
                }
        }
    }

    public static Bukkit getPluginManager() {
        return server;
    }

    public static Bukkit getScheduler() {
        return server;
    }

    public static Bukkit getConsoleSender() {
        return server;
    }

    public Bukkit getServicesManager() {
        return this;
    }

    // A line that no enabled plug-in's command owns is printed, the way a server logs what it runs.
    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        Command command = server.commands.get(words[0]);
        if (command == null || !command.plugin.enabled) {
            server.sendMessage(sender.getName() + " issued server command: /" + commandLine);
            return false;
        }
        // Bukkit first tests the permission from plugin.yml and sends the usage text when the
        // executor returns false; neither happens here.
        return command.executor.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public JavaPlugin getPlugin(String name) {
        return plugins.get(name);
    }

    /**
     * Bukkit also cancels the plug-in's tasks and unregisters its listeners and services; this
     * only clears the flag, so the plug-in's scheduled tasks still run.
     */
    public void disablePlugin(JavaPlugin plugin) {
        if (!plugin.enabled) return;
        plugin.enabled = false;
        plugin.onDisable();
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.put(listener, plugin);
    }

    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        // Tasks are keyed by the Runnable, so the same one scheduled twice runs once, at the later
        // time, where Bukkit runs it twice; Bukkit also returns a BukkitTask.
        tasks.put(task, ticks + delay);
    }

    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return services.containsKey(service) ? new RegisteredServiceProvider<>(service.cast(services.get(service))) : null;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }

    // Colour codes are dropped on the console; the log keeps what was printed for the tests.
    @Override
    public void sendMessage(String message) {
        message = message.replaceAll("\u00a7.", "");
        System.out.println(message);
        log.append(message).append('\n');
    }
}
