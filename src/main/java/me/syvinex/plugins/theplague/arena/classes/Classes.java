package me.syvinex.plugins.theplague.arena.classes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.syvinex.plugins.theplague.ThePlague;
import me.syvinex.plugins.theplague.arena.Arena;
import me.syvinex.plugins.theplague.utils.ChatHelper;

import org.apache.commons.lang.WordUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Handle classes
 */
public class Classes {

    /**
     * Both are fetched once, when this class is first loaded, so ThePlague.config must already be
     * assigned by then.
     */
    private static YamlConfiguration config = ThePlague.config.getClassesConfig();
    private static YamlConfiguration arena = ThePlague.config.getArenaConfig();

    // List of player name: class name
    private static HashMap<String, String> chosenClass = new HashMap<String, String>();

    /**
     * Adds a class to the config file
     *
     * @param className Class name
     * @param player Player to copy the class from
     */
    public static void addClass(String className, Player player) {
        // Stored in lower case, the form in which the class commands pass the name.
        savePlayerInventoryToFile(className.toLowerCase(), player);
    }

    /**
     * Remove a class from the config file
     *
     * @param className Class to remove
     */
    public static void removeClass(String className) {
        // Setting a path to null removes the whole class section.
        config.set("classes." + className, null);
        save();
    }

    /**
     * Save the configuration
     */
    private static void save() {
        ThePlague.config.saveClassesConfig();
    }

    /**
     * Loads a class to inventory for player
     *
     * @param className Class name (will be checked if this is correct)
     * @param player Player
     */
    private static void loadClass(String className, Player player) {
        // Both checks run before the inventory is touched, so a failed load leaves the player's
        // items as they were.
        if (!Classes.classExists(className)) {
            ChatHelper.sendToPlayer(player, ChatColor.RED + "Class " + className + " does not appear to exist!");
            return;
        }
        if (Classes.isDonator(className) && !Classes.checkClassPermission(player, className)) {
            ChatHelper.sendToPlayer(player, ChatColor.RED + "You do not have permission to use " + className + " class!");
            return;
        }
        Inventory classInventory = Classes.loadClassFromFile(className);
        // setContents overwrites every slot, so any items the player held that the class lacks are
        // removed.
        player.getInventory().setContents(classInventory.getContents());
        player.getInventory().setArmorContents(Classes.loadArmourFromFile(className));
        player.updateInventory();

        // Display form only: "heavy_tank" becomes "Heavy Tank".
        className = className.replace("_", " ");
        className = WordUtils.capitalizeFully(className);
        ChatHelper.sendToPlayer(player, ChatColor.GREEN + "Here are your items for " + ChatColor.GOLD + className
                + ChatColor.GREEN + "!");
    }

    /**
     * Returns whether a class exists or not
     *
     * @param className Class name
     * @return True if the class exists
     */
    public static boolean classExists(String className) {
        // A class exists when its section exists, whatever the section holds.
        if (config.getConfigurationSection("classes." + className) == null)
            return false;
        return true;
    }

    /**
     * Save a player's class to file
     *
     * @param className Class name
     * @param player Player to save
     * @param donator Whether the class is for donators only
     */
    private static void savePlayerInventoryToFile(String className, Player player, boolean donator) {
        PlayerInventory inventory = player.getInventory();

        String path = "classes." + className;

        // The old section is cleared first so that items removed since the last save do not
        // linger.
        config.set(path, null);

        // Keys are the slot index plus one and still advance over empty slots, so slot 0 is saved
        // as "1". loadClassFromFile subtracts the one again.
        int itemNumber = 1;

        config.set(path + ".donator", donator);

        for (ItemStack item : inventory.getContents()) {
            if (item == null) {
                itemNumber++;
                continue;
            }

            String subpath = path + "." + Integer.toString(itemNumber);

            config.set(subpath + ".material", item.getType().toString());

            if (item.getDurability() == 8261 && item.getType() == Material.POTION)
                config.set(subpath + ".damage", 8197);
            else
                config.set(subpath + ".damage", item.getDurability());

            config.set(subpath + ".quantity", item.getAmount());

            Classes.saveEnch(subpath + ".enchantments", item);

            itemNumber++;
        }

        // Same order as getArmorContents: index 0 is boots and index 3 is the helmet.
        String[] slot = {"boots", "leggings", "chestplate", "helmet"};

        for (int i = 0; i < slot.length; i++) {
            ItemStack item = player.getInventory().getArmorContents()[i];
            // An empty slot may come back as null; it is saved as AIR, so every slot keeps its place.
            if (item == null) item = new ItemStack(Material.AIR);
            String subpath = path + ".armour." + slot[i];

            config.set(subpath + ".material", item.getType().toString());

            config.set(subpath + ".damage", item.getDurability());

            config.set(subpath + ".quantity", item.getAmount());

            Classes.saveEnch(subpath + ".enchantments", item);
        }

        Classes.save();
    }

    /**
     * Save a class' custom icon
     *
     * @param icon Icon
     * @param className Class name
     */
    public static void saveCustomIcon(ItemStack icon, String className) {
        if (!classExists(className))
            return;
        // Only the material is kept for the icon; the name, amount and enchantments are not.
        config.set("classes." + className + ".displayIcon", icon.getType().toString());
        save();
    }

    /**
     * Returns a class' custom icon
     *
     * @param className Class name
     * @return The icon, null if the class doesn't exist
     */
    public static ItemStack getCustomIcon(String className) {
        if (!classExists(className))
            return null;
        String material = config.getString("classes." + className + ".displayIcon");
        // Falls back to an iron sword when the stored name is not a known material.
        if (Material.getMaterial(material) == null)
            return new ItemStack(Material.IRON_SWORD);
        return new ItemStack(Material.getMaterial(material));
    }

    /**
     * Parses an items enchantments and save them to file
     *
     * @param path Config path
     * @param item Item to pull enchantments from
     */
    private static void saveEnch(String path, ItemStack item) {
        Map<Enchantment, Integer> itemEnchantments = item.getEnchantments();
        ArrayList<String> enchs = new ArrayList<String>();
        if (itemEnchantments.size() > 0) {
            for (Map.Entry<Enchantment, Integer> ench : itemEnchantments.entrySet()) {
                // Each entry is "NAME,level", so a level 3 enchantment becomes "NAME,3". The
                // loaders split on the comma.
                enchs.add(ench.getKey().getName() + "," + ench.getValue());
            }
        }
        // An empty list is written when there are no enchantments, so the key is always present.
        config.set(path, enchs);
    }

    /**
     * Save a class to file, alias of
     * {@link #savePlayerInventoryToFile(String, Player, boolean)}
     *
     * @param className Class name
     * @param player Player to save
     */
    public static void savePlayerInventoryToFile(String className, Player player) {
        // Always saves as non-donator. Because the section is wiped first, re-saving a donator
        // class resets the flag to false.
        savePlayerInventoryToFile(className, player, false);
    }

    /**
     * Load a class from file and save to inventory
     *
     * @param className Class name
     * @return The saved inventory
     */
    private static Inventory loadClassFromFile(String className) {
        if (!Classes.classExists(className))
            return null;
        // 36 slots, the main player inventory, so saved keys 1 to 36 map onto slots 0 to 35.
        Inventory classInventory = Bukkit.createInventory(null, 36);
        for (String itemIndex : config.getConfigurationSection("classes." + className).getKeys(false)) {
            // Every other key under a class must be a slot number, because Integer.valueOf below
            // throws on anything else.
            if (itemIndex.contains("donator") || itemIndex.contains("armour") || itemIndex.contains("displayIcon")) {
                continue;
            }

            String path = "classes." + className + "." + itemIndex;

            String material = config.getString(path + ".material");

            int damage = config.getInt(path + ".damage"), quantity = config.getInt(path + ".quantity");

            List<String> unparsedEnchantments = config.getStringList(path + ".enchantments");

            // Items whose material is no longer known are skipped, and their slot stays empty.
            if (Material.getMaterial(material) == null)
                continue;
            ItemStack item = new ItemStack(Material.getMaterial(material), quantity, (short) damage);

            if (unparsedEnchantments.size() > 0) {
                for (String unparsed : unparsedEnchantments) {
                    String parsed[] = unparsed.split(",");
                    int enchantmentLevel = 0;
                    try {
                        // An entry whose level is not a number is skipped. Levels of zero or below
                        // are ignored as well.
                        enchantmentLevel = Integer.parseInt(parsed[1]);
                    } catch (NumberFormatException nfe) {
                        continue;
                    }
                    if (enchantmentLevel > 0) {
                        Enchantment enchantment = Enchantment.getByName(parsed[0]);
                        // Unsafe, so levels above the normal maximum and enchantments not meant
                        // for the item are kept.
                        item.addUnsafeEnchantment(enchantment, enchantmentLevel);
                    }
                }
            }
            classInventory.setItem(Integer.valueOf(itemIndex) - 1, item);
        }

        return classInventory;
    }

    /**
     * Load the armour from file
     *
     * @param className Class name
     * @return The saved armour
     */
    private static ItemStack[] loadArmourFromFile(String className) {
        // Pieces fill the array in the order the keys come back from the section. That order must
        // be boots, leggings, chestplate, helmet, as saved.
        ItemStack[] armourContents = new ItemStack[4];
        int index = 0;

        for (String configKey : config.getConfigurationSection("classes." + className + ".armour").getKeys(false)) {
            String path = "classes." + className + ".armour." + configKey;

            String material = config.getString(path + ".material");

            int damage = config.getInt(path + ".damage"), quantity = config.getInt(path + ".quantity");

            List<String> unparsedEnchantments = config.getStringList(path + ".enchantments");

            if (Material.getMaterial(material) == null)
                continue;
            ItemStack item = new ItemStack(Material.getMaterial(material), quantity, (short) damage);

            if (unparsedEnchantments.size() > 0) {
                for (String unparsed : unparsedEnchantments) {
                    String parsed[] = unparsed.split(",");
                    int enchantmentLevel = 0;
                    try {
                        // A non-numeric level leaves 0, which the check below then drops, the same
                        // result as in loadClassFromFile.
                        enchantmentLevel = Integer.parseInt(parsed[1]);
                    } catch (NumberFormatException e) {
                    }
                    if (enchantmentLevel > 0) {
                        Enchantment enchantment = Enchantment.getByName(parsed[0]);
                        item.addUnsafeEnchantment(enchantment, enchantmentLevel);
                    }
                }
            }
            armourContents[index] = item;
            index += 1;
        }
        return armourContents;
    }

    /**
     * Check if the player has permission to use the class
     *
     * @param player Player
     * @param className Class name
     * @return If the player has permission to use the class
     */
    public static boolean checkClassPermission(Player player, String className) {
        // Allowed through the wildcard node, the per-class node, or operator status.
        return (player.hasPermission("theplague.class.*") || player.hasPermission("theplague.class." + className) || player
                .isOp());
    }

    /**
     * Link a class to an arena
     *
     * @param className Class name
     * @param arenaName Arena name
     */
    public static void linkClassToArena(String className, String arenaName) {
        if (!Arena.arenaExists(arenaName))
            return;
        List<String> currentClasses = arena.getStringList("arenas." + arenaName + ".classes");
        if (currentClasses == null)
            currentClasses = new ArrayList<String>();
        // Not deduplicated: linking twice stores the name twice.
        currentClasses.add(className);
        arena.set("arenas." + arenaName + ".classes", currentClasses);

        ThePlague.config.saveArenaConfig();
    }

    /**
     * Unlink a class from an arena
     *
     * @param className Class name
     * @param arenaName Arena name
     */
    public static void unlinkClassToArena(String className, String arenaName) {
        if (!Arena.arenaExists(arenaName))
            return;
        List<String> currentClasses = arena.getStringList("arenas." + arenaName + ".classes");
        if (currentClasses == null)
            currentClasses = new ArrayList<String>();
        // List.remove drops only the first match, so a class linked twice stays linked once.
        currentClasses.remove(className);
        arena.set("arenas." + arenaName + ".classes", currentClasses);

        ThePlague.config.saveArenaConfig();
    }

    /**
     * Choose an class for the player
     *
     * @param player Player
     * @param className Class name
     */
    public static void chooseClass(Player player, String className) {
        if (!Arena.inArena(player)) {
            ChatHelper.sendToPlayer(player, ChatColor.RED + "You are not in an arena, Please join an arena first!");
            return;
        }
        // Choices are stored with underscores, so "heavy tank" is stored as "heavy_tank". Whether
        // the class exists is only checked when loadClass runs at game start.
        className = className.replace(" ", "_");

        // One choice per player; choosing again replaces the earlier one.
        chosenClass.put(player.getName(), className);
        className = className.replace("_", " ");
        className = WordUtils.capitalizeFully(className);
        ChatHelper.sendToPlayer(player, ChatColor.GREEN + "You have chosen " + ChatColor.GOLD + className
                + ChatColor.GREEN + "! Your items will be given to you after the game starts.");
    }

    /**
     * Set the default class for an arena
     *
     * @param className Class name
     * @param arenaName Arena name
     */
    public static void setDefaultClass(String className, String arenaName) {
        if (!Arena.arenaExists(arenaName))
            return;
        // The class name is not checked here. getDefaultClass returns null while it names no
        // existing class.
        arena.set("arenas." + arenaName + ".defaultClass", className);
        ThePlague.config.saveArenaConfig();
        Arena.refreshArenaState(arenaName);
    }

    /**
     * Returns the default class for an arena
     *
     * @param arenaName Arena name
     * @return The default class
     */
    public static String getDefaultClass(String arenaName) {
        if (!Arena.arenaExists(arenaName))
            return null;
        String className = arena.getString("arenas." + arenaName + ".defaultClass");
        if (!Classes.classExists(className))
            return null;
        return className;
    }

    /**
     * Load all items into the player
     *
     * @param arenaName
     */
    public static void loadGame(String arenaName) {
        if (!Arena.arenaExists(arenaName))
            return;
        // Iterate through each player
        for (String playerName : Arena.getArenaPlayers(arenaName)) {
            Player player = Bukkit.getPlayerExact(playerName);
            // If the player did not load a class, load the default class
            if (!chosenClass.containsKey(player.getName())) {
                // Load the default class to the player
                loadClass(getDefaultClass(arenaName), player);
            } else {
                // The choice is removed as it is used, so it does not carry over to the next game.
                String className = chosenClass.remove(playerName);
                // Load the class to the player
                Classes.loadClass(className, player);
            }
        }
    }

    /**
     * Set the classes donator status
     *
     * @param className Class name
     * @param donator Donator status
     */
    public static void setDonator(String className, boolean donator) {
        config.set("classes." + className + ".donator", donator);

        save();
    }

    /**
     * Check if the class is donator only
     *
     * @param className Class name
     * @return True if the class is donator only
     */
    public static boolean isDonator(String className) {
        // getBoolean gives false when the key is missing.
        return config.getBoolean("classes." + className + ".donator");
    }

    /**
     * Returns an list of classes linked to the given arena
     *
     * @param arenaName
     * @return Linked classes
     */
    public static ArrayList<String> getLinkedClasses(String arenaName) {
        // Returns a copy, so callers can change it without touching the stored list.
        ArrayList<String> lc = new ArrayList<String>();
        for (String className : arena.getStringList("arenas." + arenaName + ".classes")) {
            lc.add(className);
        }
        return lc;
    }
}
