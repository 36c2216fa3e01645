package me.syvinex.plugins.theplague.arena;

import java.util.HashMap;
import java.util.HashSet;

import me.syvinex.plugins.theplague.utils.ChatHelper;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Allows the creation of an arena
 */
public class Creation {
    // Hold the players creating an arena
    public static HashSet<String> creators = new HashSet<String>();
    // Hold point 1, Keyed by player name
    public static HashMap<String, Location> pt1 = new HashMap<String, Location>();
    // Hold point 2
    public static HashMap<String, Location> pt2 = new HashMap<String, Location>();

    /**
     * Checks if the player is creating an arena
     *
     * @param PlayerName The player
     * @return True if is the player is in creation mode
     */
    public static boolean isCreating(String PlayerName) {
        // All selection state is keyed by the exact player name, so lookups are case-sensitive.
        return creators.contains(PlayerName);
    }

    /**
     * Enable arena creation for the player
     *
     * @param PlayerName The player's name to enable creation mode for
     */
    public static void enableCreation(String PlayerName) {
        creators.add(PlayerName);
    }

    /**
     * Disable arena creation for the player
     *
     * @param PlayerName The player's name to disable creation mode for
     */
    public static void disableCreation(String PlayerName) {
        creators.remove(PlayerName);
    }

    /**
     * Toggles creation mode for the player
     *
     * @param PlayerName The player's name to toggle creation mode for
     * @return Returns if the player is now in creation mode
     */
    public static boolean toggleCreation(String PlayerName) {
        if (isCreating(PlayerName)) {
            disableCreation(PlayerName);
            return false;
        } else {
            enableCreation(PlayerName);
            return true;
        }
    }

    /**
     * Returns whether the player has selected two points
     *
     * @param PlayerName The player's name to check
     * @return True if the player has defined two points
     */
    public static boolean twoPoints(String PlayerName) {
        // Both points are needed. Having set only one still counts as no selection.
        Location p1 = pt1.get(PlayerName);
        Location p2 = pt2.get(PlayerName);
        return p1 != null && p2 != null;
    }

    /**
     * Form a new arena from the two selected points
     *
     * @param PlayerName The player to create the arena from
     * @param ArenaName The arena to create
     * @return If the arena was successfully created
     */
    public static boolean formArena(String PlayerName, String ArenaName) {
        // A name already in use is refused here; reFormArena is the path for replacing an arena.
        if (Arena.arenaExists(ArenaName))
            return false;
        if (!twoPoints(PlayerName))
            return false;
        Location pt1 = Creation.pt1.get(PlayerName);
        Location pt2 = Creation.pt2.get(PlayerName);

        // The selection is kept after use, so the same points can form a lobby or another arena.
        Arena.addArena(ArenaName, pt1, pt2);
        return true;
    }

    /**
     * Re-form the given arena
     *
     * @param PlayerName The player to take the location from
     * @param ArenaName The arena to form
     * @return If the arena was successfully recreated
     */
    public static boolean reFormArena(String PlayerName, String ArenaName) {
        // Unlike formArena, there is no existence check here. The name goes straight to
        // Arena.addArena.
        if (!twoPoints(PlayerName))
            return false;
        Location pt1 = Creation.pt1.get(PlayerName);
        Location pt2 = Creation.pt2.get(PlayerName);
        Arena.addArena(ArenaName, pt1, pt2);
        return true;
    }

    /**
     * Define an arena's lobby
     *
     * @param PlayerName Player selecting the lobby
     * @param ArenaName Arena name
     * @return If the lobby was successfully created
     */
    public static boolean formLobby(String PlayerName, String ArenaName) {
        if (!twoPoints(PlayerName))
            return false;
        Location pt1 = Creation.pt1.get(PlayerName);
        Location pt2 = Creation.pt2.get(PlayerName);
        // The arena name is passed on without checking that the arena exists.
        Arena.addLobby(ArenaName, pt1, pt2);
        return true;
    }

    /**
     * Adds the Creation wand to the player's inventory
     *
     * @param player The player to add the wand to
     */
    public static void addCreationWand(Player player) {
        // Inventory.contains(ItemStack) matches type, meta and amount, so only a stack equal to a
        // single fresh wand counts.
        if(player.getInventory().contains(getCreationWand()))
            return;
        player.getInventory().addItem(getCreationWand());
    }

    /**
     * Removes the ThePlague wand from the player's inventory
     *
     * @param player The player to remove the wand from
     */
    public static void removeCreationWand(Player player) {
        // removeItem takes away at most the amount of the given stack, so each call removes one
        // wand.
        player.getInventory().removeItem(getCreationWand());
    }

    /**
     * Return the creation wand
     *
     * @return The creation wand
     */
    public static ItemStack getCreationWand() {

        // A new stack is built on every call. Callers compare wands by meta, never by identity.
        ItemStack creationWand = new ItemStack(Material.STICK);

        ItemMeta meta = creationWand.getItemMeta();

        meta.setDisplayName(ChatColor.GOLD + "ThePlague creation wand");

        creationWand.setItemMeta(meta);

        return creationWand;
    }

    /**
     * Returns if <code>i</code> is the ThePlague wand
     *
     * @param i ItemStack to check
     * @return Whether is is the ThePlague Wand
     */
    public static boolean isCreationWand(ItemStack i) {
        // Only the item meta is compared, not the material, so the display name is what marks the
        // wand. An AIR stack has no meta, which the wand's meta never equals.
        return (i != null) && (Creation.getCreationWand().getItemMeta().equals(i.getItemMeta()));
    }


    public static void clearPoints(String playerName){
        // Both points are dropped, so twoPoints stays false until both are set again.
        pt1.remove(playerName);
        pt2.remove(playerName);
        Player player = Bukkit.getPlayerExact(playerName);
        ChatHelper.sendToPlayer(player, ChatColor.GOLD + "Selection points cleared!");
    }

    public static void setPt1(String playerName, Location loc){
        Player player = Bukkit.getPlayerExact(playerName);
        pt1.put(playerName, loc);
        // getBlockX/Y/Z floor the position, so x = -3.5 is reported as -4.
        ChatHelper.sendToPlayer(player, ChatColor.DARK_PURPLE + "Point 1 set to: " + loc.getBlockX() + ", "+loc.getBlockY()+", "+loc.getBlockZ());
    }

    public static void setPt2(String playerName, Location loc){
        Player player = Bukkit.getPlayerExact(playerName);
        pt2.put(playerName, loc);
        ChatHelper.sendToPlayer(player, ChatColor.DARK_PURPLE+"Point 2 set to: " + loc.getBlockX() + ", "+loc.getBlockY()+", "+loc.getBlockZ());
    }
}
