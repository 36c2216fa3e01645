// A stand-in for the Bukkit API: an online player.
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;

public interface Player extends CommandSender {
    Location getLocation();

    World getWorld();

    boolean teleport(Location location);

    PlayerInventory getInventory();

    void updateInventory();

    ItemStack getItemInHand();

    void setItemInHand(ItemStack item);

    boolean isSneaking();

    int getLevel();

    void setLevel(int level);

    float getExp();

    void setExp(float exp);

    int getFoodLevel();

    void setFoodLevel(int food);

    GameMode getGameMode();

    void setGameMode(GameMode mode);

    Collection<PotionEffect> getActivePotionEffects();

    void removePotionEffect(PotionEffectType type);

    Scoreboard getScoreboard();

    void setScoreboard(Scoreboard scoreboard);

    void playSound(Location location, Sound sound, float volume, float pitch);

    void hidePlayer(Player player);

    void showPlayer(Player player);

    boolean canSee(Player player);

    Player getKiller();

    /**
     * Bukkit returns an InventoryView here, not an Inventory.
     */
    Inventory getOpenInventory();

    void openInventory(Inventory inventory);

    void closeInventory();
}
