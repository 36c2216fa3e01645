/*
 * Bukkit plugin entry class that wires the plugin together and shares two static values, the
 * running instance and the Config. onEnable first writes the default config and sets both statics,
 * then registers the command executor and four event listeners, and schedules StatusSign as a
 * repeating sync task every 10 ticks. It then fills the static Help registry under three
 * categories and finally calls Arena.onServerStart. onDisable reports to the console and calls
 * Arena.onServerStop.
 */
package me.syvinex.plugins.theplague;

import me.syvinex.plugins.theplague.arena.Arena;
import me.syvinex.plugins.theplague.arena.signs.StatusSign;
import me.syvinex.plugins.theplague.command.ThePlagueCommand;
import me.syvinex.plugins.theplague.listeners.ArenaCreationListener;
import me.syvinex.plugins.theplague.listeners.ArenaEntityListener;
import me.syvinex.plugins.theplague.listeners.ArenaPlayerListener;
import me.syvinex.plugins.theplague.listeners.InfectionListener;
import me.syvinex.plugins.theplague.utils.ChatHelper;
import me.syvinex.plugins.theplague.utils.configuration.Config;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Bukkit creates this class itself from the plugin description, so fields are only filled once
 * onEnable has run.
 */
public class ThePlague extends JavaPlugin {

    // Configuration Files
    public static Config config = null;
    /**
     * Stays null until onEnable assigns it, so instance() returns null if it is called before the
     * plugin is enabled.
     */
    private static ThePlague instance = null;

    /**
     * Returns the instance of the ThePlague class
     *
     * @return The instance of this class
     */
    public static ThePlague instance() {
        return instance;
    }

    /**
     * Return the plugin instance
     *
     * @return The main plugin class
     */
    public static Plugin getPlugin() {
        // Looks the plugin up by the name "ThePlague" through the plugin manager rather than using
        // the static field, so it depends on that registered name.
        return Bukkit.getPluginManager().getPlugin("ThePlague");
    }

    public void onDisable() {
        ChatHelper.sendToConsole("Stopping current games...");
        // Games are stopped through Arena at shutdown; nothing here clears the static instance or
        // config.
        Arena.onServerStop();
    }

    public void onEnable() {
        // saveDefaultConfig only copies config.yml out of the jar when the file does not already
        // exist, so existing server edits are kept.
        saveDefaultConfig();
        // Set before anything else runs, because code such as Help.showHelpCommandsConsole reaches
        // the logger through ThePlague.instance().
        instance = this;
        // Setup the arena configurations, this must be before running any methods

        config = new Config();

        // The command must be declared in plugin.yml, or getCommand returns null here.
        getCommand("theplague").setExecutor(new ThePlagueCommand());
        // Register the arena creation listener
        getServer().getPluginManager().registerEvents(new ArenaCreationListener(), this);
        // Register the player listeners
        getServer().getPluginManager().registerEvents(new ArenaPlayerListener(), this);
        // Register the arena entity listener
        getServer().getPluginManager().registerEvents(new ArenaEntityListener(), this);

        // Each registerEvents call ties a new listener object to this plugin.
        getServer().getPluginManager().registerEvents(new InfectionListener(), this);

        // Start the status sign updater once every 10 ticks
        getServer().getScheduler().scheduleSyncRepeatingTask(this, new StatusSign(), 10l, 10l);

        // Setup the help
        // General
        Help.addHelpCommand("general", "/theplague join [Arena Name]", "Joins the given arena");
        // Each category's commands sit in an ArrayList, so help pages list them in the order
        // added. Categories themselves come from a HashMap, so their order in showCategories is
        // not fixed.
        Help.addHelpCommand("general", "/theplague leave", "Leaves your current arena");
        Help.addHelpCommand("general", "/theplague start", "Starts the arena you aren in");
        // The command text is the key in Help's map, so these two start lines stay separate only
        // because their strings differ. Adding the same string again would overwrite its
        // description.
        Help.addHelpCommand("general", "/theplague start [Arena Name]", "Starts the given arena");
        Help.addHelpCommand("general", "/theplague stop", "Stops the arena you are currently in");
        Help.addHelpCommand("general", "/theplague help", "Displays this help message");
        Help.addHelpCommand("general", "/theplague set enabled <Arena Name> true|false", "Enables or disables an arena");
        // The leading spaces in this description are printed exactly as written.
        Help.addHelpCommand("general",  "/theplague set maxPlayers <Arena Name> <Player Count>", "  Sets the max players of the given arena");

        // Creation
        Help.addHelpCommand("create", "/theplague create", "Toggles creation mode on or off");
        Help.addHelpCommand("create", "/theplague create arena <Arena Name>", "Creates a new arena using the two points you have selected");
        Help.addHelpCommand("create", "/theplague create lobby <Arena Name>", "Creates the lobby for the given arena name. Using the two points you've selected");
        Help.addHelpCommand("create", "/theplague modify lobby <Arena Name>", "Re-defines the given arena's lobby using the selected points");
        Help.addHelpCommand("create", "/theplague modify arena <Arena Name>", "Re-defines the give arena using the selected points");
        Help.addHelpCommand("create", "/theplague set spawn lobby <Arena Name>", "Sets the lobby spawn for the given arena to your current position");
        Help.addHelpCommand("create", "/theplague set spawn arena <Arena Name>", "Sets the arena spawn for the given arena to your current position");

        // Class
        Help.addHelpCommand("class", "/theplague remove|delete <Arena Name>", "Removes an arena from the configuration file.");
        // Class command
        Help.addHelpCommand("class", "/theplague class add <Class Name>", "Creates a class with the given name with your current inventory");
        // These class entries, and the arena remove line placed before them, all appear on the
        // "class" help page.
        Help.addHelpCommand("class", "/theplague class remove <Class Name>", "Removes the given class");
        Help.addHelpCommand("class", "/theplague class modify <Class Name>", "Re-saves the given class to file");
        Help.addHelpCommand("class", "/theplague class icon <Class Name>", "Sets the class' icon to the item you are currently holding");
        Help.addHelpCommand("class", "/theplague class donator <Class Name> true|false", "Sets if the given class is donator only");
        // Arena linkage
        Help.addHelpCommand("class", "/theplague class link <Class Name> <Arena Name>", "Links a class to the arena");
        Help.addHelpCommand("class", "/theplague class unlink <Class Name> <Arena Name>", "Unlinks a class from the given arena");
        // Help is filled before Arena.onServerStart, so every entry is registered by the time
        // arenas start.
        Help.addHelpCommand("class", "/theplague class defaultClass <Class Name> <Arena Name>", "Sets the default class for the given arena");

        // Start all the arenas
        Arena.onServerStart();
    }

}
