// A stand-in for the Bukkit API: a small in-memory server with one world, the online players, a tick
// scheduler, the plugins loaded from plugins/ and the commands of their plugin.yml.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public class Server {
    private final File folder;
    private final PrintStream out;
    private final Logger logger = Logger.getAnonymousLogger();
    private final World world = new World("world");
    private final Map<String, Player> players = new LinkedHashMap<String, Player>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
    private final Map<String, String> permissionDefaults = new HashMap<String, String>();
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            print(message);
        }

        public String getName() {
            return "CONSOLE";
        }

        public boolean hasPermission(String node) {
            return true;
        }

        public boolean isOp() {
            return true;
        }
    };

    /**
     * @param folder the server folder, whose plugins/ holds the plugin jars and their data folders
     * @param out where log lines and what players and the console receive are printed
     */
    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                print(record.getMessage());
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(out);
                }
            }

            public void flush() {
            }

            public void close() {
            }
        });
    }

    public void print(String line) {
        out.println(ChatColor.stripColor(line));
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    /**
     * Only the single world named "world" exists; any other name gives null. A Bukkit server can
     * hold several worlds.
     */
    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public Player getPlayerExact(String name) {
        return name == null ? null : players.get(name.toLowerCase());
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<Player>(players.values());
    }

    public void addPlayer(Player player) {
        players.put(player.getName().toLowerCase(), player);
    }

    public void removePlayer(Player player) {
        players.remove(player.getName().toLowerCase());
    }

    /**
     * @return the default that plugin.yml declares for the node, else the op status
     */
    public boolean getPermissionDefault(String node, boolean op) {
        String value = permissionDefaults.get(node.toLowerCase());
        if (value == null || value.equalsIgnoreCase("op")) {
            return op;
        }
        return value.equalsIgnoreCase("not op") ? !op : value.equalsIgnoreCase("true");
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /**
     * Loads and enables each jar in plugins/.
     */
    public void loadPlugins() {
        // Each jar is loaded and enabled before the next is read. Bukkit instead loads all plugins
        // before enabling any, so there an earlier plugin can see a later one while enabling.
        File[] jars = new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            try {
                loadPlugin(jar);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Could not load " + jar, e);
            }
        }
    }

    /**
     * Loads a plugin from a jar or a class folder by its plugin.yml, and enables it. Its classes are
     * its own (the loader looks in it first), so each load starts from fresh static state.
     */
    @SuppressWarnings("unchecked")
    public Plugin loadPlugin(File jar) throws Exception {
        // Child-first lookup: a class or resource in the jar wins over the parent's copy. Falling
        // back to the parent is needed only for classes the jar lacks, such as these API classes.
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    try {
                        return loaded != null ? loaded : findClass(name);
                    } catch (ClassNotFoundException e) {
                        return super.loadClass(name, resolve);
                    }
                }
            }

            @Override
            public URL getResource(String name) {
                URL own = findResource(name);
                return own != null ? own : super.getResource(name);
            }
        };
        YamlConfiguration description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = YamlConfiguration.loadConfiguration(in);
        }
        String name = description.getString("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getString("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins" + File.separator + name), loader);
        ConfigurationSection declared = description.getConfigurationSection("commands");
        // Aliases and the command's own name all map to the same PluginCommand, keyed in lower
        // case, so lookups by any of them ignore case.
        for (String key : declared == null ? new ArrayList<String>() : declared.getKeys(false)) {
            PluginCommand command = new PluginCommand(key, declared.getStringList(key + ".aliases"));
            for (String label : command.getAliases()) {
                commands.put(label.toLowerCase(), command);
            }
            commands.put(key.toLowerCase(), command);
        }
        // Permission nodes hold dots, so they are read from the map, not by path.
        Object permissions = description.get("permissions");
        if (permissions instanceof Map) {
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) permissions).entrySet()) {
                if (entry.getValue() instanceof Map && ((Map<String, Object>) entry.getValue()).get("default") != null) {
                    permissionDefaults.put(entry.getKey().toLowerCase(),
                            String.valueOf(((Map<String, Object>) entry.getValue()).get("default")));
                }
            }
        }
        pluginManager.addPlugin(plugin);
        logger.info("Enabling " + name + " v" + description.getString("version"));
        try {
            // No onLoad call comes before onEnable, unlike Bukkit, which calls onLoad on each
            // loaded plugin first.
            plugin.onEnable();
        } catch (RuntimeException e) {
            logger.log(Level.SEVERE, "Error occurred while enabling " + name, e);
        }
        return plugin;
    }

    public void disablePlugins() {
        // Only onDisable runs here. Bukkit's disabling also cancels the plugin's scheduled tasks
        // and unregisters its event listeners.
        for (Plugin plugin : pluginManager.getPlugins()) {
            logger.info("Disabling " + plugin.getName());
            try {
                plugin.onDisable();
            } catch (RuntimeException e) {
                logger.log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), e);
            }
        }
    }

    /**
     * Runs a typed command line, without its slash, as the sender.
     */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.split(" ");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + line + "'", e);
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
            return false;
        }
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
        }
    }
}
