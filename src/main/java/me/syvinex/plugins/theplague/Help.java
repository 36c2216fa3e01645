package me.syvinex.plugins.theplague;

import java.util.ArrayList;
import java.util.HashMap;

import me.syvinex.plugins.theplague.utils.ChatHelper;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Show the help and allow the help to be added to
 */
public class Help {
    // Category Name, Commands (Commands Descriptions)
    private static HashMap<String, ArrayList<String>> categories = new HashMap<String, ArrayList<String>>();
    // Command, Description
    private static HashMap<String, String> commands = new HashMap<String, String>();

    /**
     * Add a help command to the category. Use {@link #showHelpCommandsPlayer(String, Player)} or
     * {@link #showHelpCommandsConsole()} to display the help
     *
     * @param category Category
     * @param command Command (Example: /theplague help)
     * @param description Description (Example: See this menu)
     */
    public static void addHelpCommand(String category, String command, String description) {
        // Commands are keyed by their text alone, so registering the same text in a second
        // category replaces the shared description and lists the command under both.
        commands.put(command, description);
        ArrayList<String> cmds = categories.get(category);
        if (cmds == null) {
            // A category only exists once it has at least one command.
            cmds = new ArrayList<String>();
        }
        cmds.add(command);
        categories.put(category, cmds);
    }

    /**
     * Show the player a list of categories
     *
     * @param player Player
     */
    public static void showCategories(Player player) {
        player.sendMessage(ChatColor.RED + "----- ThePlague -----");
        player.sendMessage(ChatColor.GOLD + "The Plague help categories.");
        player.sendMessage(ChatColor.GOLD + "Use '/theplague help [Category Name] to view additional details");
        // HashMap iteration has no fixed order, so categories are not listed in the order they
        // were added.
        for (String categoryName : categories.keySet()) {
            player.sendMessage(ChatColor.GOLD + " /theplague help " + categoryName);
        }
        player.sendMessage(ChatColor.RED + "---------------------");
    }


    /**
     * Show the player the help page for the given category
     *
     * @param category Category
     */
    public static void showHelpCommandsPlayer(String category, Player player) {
        ArrayList<String> cmds = categories.get(category);
        if (cmds == null) {
            ChatHelper.sendToPlayer(player, ChatColor.RED + "No commands exist for category " + category + "!");
            return;
        }
        player.sendMessage(ChatColor.RED + "----- ThePlague -----");
        player.sendMessage(ChatColor.GOLD + "Parameters in [] are optional while parameters in <> are requied");
        // Commands appear in the order they were registered for this category.
        for (String command : cmds) {
            String usage = commands.get(command);
            // addHelpCommand always writes both maps, so this is reached only when a null
            // description was registered.
            if (usage == null) {
                usage = ChatColor.RED + "Something went wrong!";
            }
            player.sendMessage(ChatColor.GREEN + "  - " + command + ": " + ChatColor.BLUE + usage);
        }
        player.sendMessage(ChatColor.RED + "---------------------");
    }

    /**
     * Show the console all currently available commands alongside their description, does not contain
     * colour tags
     */
    public static void showHelpCommandsConsole() {
        // Iterate through all categories
        for (String categoryName : categories.keySet()) {
            ArrayList<String> cmds = categories.get(categoryName);
            if (cmds == null) {
                continue;
            }
            // Iterate through all commands in the category
            for (String command : cmds) {
                String usage = commands.get(command);
                if (usage == null) {
                    usage = "Something went wrong!";
                }
                // Needs ThePlague.instance(), which is null until onEnable has run.
                ThePlague.instance().getLogger().info("[" + categoryName + "]  - " + command + ": " + usage);
            }
        }
    }
}
