package me.syvinex.plugins.theplague.utils;

import java.util.HashMap;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Saves and restores a player's inventory, armour, xp, hunger and gamemode
 */
public class InventoryHelper {


    private static HashMap<String, ItemStack[]> savedItems = new HashMap<>();
    private static HashMap<String, ItemStack[]> savedArmour = new HashMap<>();
    private static HashMap<String, Integer> savedXplevels = new HashMap<>();
    private static HashMap<String, Float> savedXp = new HashMap<>();
    private static HashMap<String, Integer> savedHunger = new HashMap<>();
    private static HashMap<String, GameMode> savedGameMode = new HashMap<>();


    /**
     * Each step stores the current value and then resets it: inventory and armour emptied, xp 0,
     * food 20, survival mode. A second save for the same name overwrites the earlier snapshot.
     */
    public static void save(Player p){
        saveInventory(p);
        saveXp(p);
        saveHunger(p);
        saveGameMode(p);
    }

    public static boolean restore(Player p){
        // All six entries are removed before any check, so nothing stays stored for this name,
        // whether the call returns true or false.
        ItemStack[] savedInventory = savedItems.remove(p.getName());
        ItemStack[] armour = savedArmour.remove(p.getName());
        Float xp = savedXp.remove(p.getName());
        Integer xpl = savedXplevels.remove(p.getName());
        Integer hunger = savedHunger.remove(p.getName());
        GameMode gm = savedGameMode.remove(p.getName());
        if(savedInventory == null) return false;
        restoreInventory(p, savedInventory);
        // Inventory and armour are stored together in saveInventory, and save() stores all six
        // values, so the values below exist whenever both arrays do.
        if(armour == null) return false;
        restoreArmour(p, armour);
        restoreHunger(p, hunger);
        restoreXp(p,xpl, xp);
        if(gm==null) return false;
        restoreGameMode(p,gm);
        return true;
    }

    /**
     * Makes a copy of a given inventory
     * @param inv the inventory to copy
     * @return a copy of the inventory's contents
     */
    private static ItemStack[] copyInventory(Inventory inv){
        // Each stack is copied so that later changes to the live items cannot alter the snapshot.
        // Empty slots stay null, and the copy has the same length as the contents.
        ItemStack[] original = inv.getContents();
        ItemStack[] copy = new ItemStack[original.length];
        for(int i = 0;i<original.length;i++){
            if(original[i]!=null){
                copy[i] = new ItemStack(original[i]);
            }
        }
        return copy;
    }

    /**
     * Saves an inventory for a player and clears it
     * @param p the player
     */
    private static void saveInventory(Player p){
        // Both copies must be stored before the slots below are cleared.
        savedItems.put(p.getName(), copyInventory(p.getInventory()));
        savedArmour.put(p.getName(), copyArmour(p));
        PlayerInventory pl = p.getInventory();
        pl.setArmorContents(new ItemStack[4]);
        pl.setContents(new ItemStack[0]);
        // Sends the cleared inventory to the client.
        p.updateInventory();
    }

    /**
     * Restores the inventory of a player
     * @param p the player
     * @param inv the player's inventory
     */
    private static void restoreInventory(Player p, ItemStack[] inv){
        p.getInventory().setContents(inv);
    }

    private static ItemStack[] copyArmour(Player p){
        ItemStack[] orig = p.getInventory().getArmorContents();
        ItemStack[] copy = new ItemStack[orig.length];
        for(int i = 0;i<orig.length;i++){
            if(orig[i]!=null) copy[i] = new ItemStack(orig[i]);
        }
        return copy;
    }

    private static void restoreArmour(Player p, ItemStack[] armour){
        p.getInventory().setArmorContents(armour);
    }




    /**
     * Saves a player's xp
     * @param player the player to save
     */
    private static void saveXp(Player player){
        // Level and the progress toward the next level are stored separately, and both are
        // restored.
        int currentXpl = player.getLevel();
        float currentXp = player.getExp();

        // Save Xp
        savedXplevels.put(player.getName(), currentXpl);
        savedXp.put(player.getName(), currentXp);

        // Set to 0
        player.setLevel(0);
        player.setExp(0);
    }

    /**
     * Restores a players xp
     * @param player the player to restore
     * @param level the level to restore to
     * @param xp the xp to restore to
     */
    private static void restoreXp(Player player, int level, float xp){
        player.setLevel(level);
        player.setExp(xp);
    }

    /**
     * Saves a players hunger
     * @param player the player to save
     */
    private static void saveHunger(Player player){
        int food = player.getFoodLevel();

        savedHunger.put(player.getName(), food);

        // 20 is a full food bar.
        player.setFoodLevel(20);
    }

    /**
     * Restores a players hunger level
     * @param player the player to restore
     * @param amount the amount to restore to
     */
    private static void restoreHunger(Player player, int amount){
        player.setFoodLevel(amount);
    }

    /**
     * Saves a players gamemode
     * @param player the player save
     */
    private static void saveGameMode(Player player){
        savedGameMode.put(player.getName(), player.getGameMode());
        player.setGameMode(GameMode.SURVIVAL);
    }

    /**
     * Restores a players gamemode
     * @param player the player to restore
     * @param gameMode the gamemode to restore
     */
    private static void restoreGameMode(Player player, GameMode gameMode){
        // Skips the call when the mode already matches.
        if(player.getGameMode()==gameMode) return;
        player.setGameMode(gameMode);
    }
}
