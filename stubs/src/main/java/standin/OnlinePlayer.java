// A stand-in for the Bukkit API: the host's online player; what it receives prints as [Name] message.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;

public class OnlinePlayer implements Player {
    private final Server server;
    private final String name;
    private final boolean op;
    private final Set<String> granted = new HashSet<String>();
    private final List<Sound> sounds = new ArrayList<Sound>();
    private final PlayerInventory inventory = new PlayerInventory();
    private final List<PotionEffect> effects = new ArrayList<PotionEffect>();
    private final Set<String> hidden = new HashSet<String>();
    private Location location;
    private boolean sneaking;
    private int level;
    private float exp;
    private int food = 20;
    private GameMode gameMode = GameMode.SURVIVAL;
    private Scoreboard scoreboard;
    private Player killer;
    private Inventory openInventory;

    public OnlinePlayer(Server server, String name, boolean op) {
        this.server = server;
        this.name = name;
        this.op = op;
        this.location = server.getWorld("world").getSpawnLocation();
        this.scoreboard = server.getScoreboardManager().getNewScoreboard();
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    /**
     * @return every sound the player has heard, in order
     */
    public List<Sound> getSounds() {
        return new ArrayList<Sound>(sounds);
    }

    public void grant(String node) {
        granted.add(node.toLowerCase());
    }

    public boolean hasPermission(String node) {
        return granted.contains(node.toLowerCase()) || server.getPermissionDefault(node, op);
    }

    public boolean isOp() {
        return op;
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    /**
     * Always succeeds without firing PlayerTeleportEvent, unlike Bukkit, where a plugin teleport
     * fires that event and can be cancelled.
     */
    public boolean teleport(Location location) {
        this.location = location;
        return true;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /**
     * Does nothing here; in Bukkit this resends the inventory to the player's client.
     */
    public void updateInventory() {
    }

    public ItemStack getItemInHand() {
        return inventory.getItemInHand();
    }

    public void setItemInHand(ItemStack item) {
        inventory.setItemInHand(item);
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public float getExp() {
        return exp;
    }

    public void setExp(float exp) {
        this.exp = exp;
    }

    public int getFoodLevel() {
        return food;
    }

    public void setFoodLevel(int food) {
        this.food = food;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode mode) {
        gameMode = mode;
    }

    /**
     * Bukkit returns false when an effect of that type is already active; here duplicates are
     * added and true is returned.
     */
    public boolean addPotionEffect(PotionEffect effect) {
        return effects.add(effect);
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<PotionEffect>(effects);
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.removeIf(effect -> effect.getType() == type);
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sounds.add(sound);
    }

    public void hidePlayer(Player player) {
        hidden.add(player.getName());
    }

    public void showPlayer(Player player) {
        hidden.remove(player.getName());
    }

    public boolean canSee(Player player) {
        return !hidden.contains(player.getName());
    }

    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }

    /**
     * Unlike Bukkit, no InventoryOpenEvent is fired, so opening cannot be cancelled.
     */
    public void openInventory(Inventory inventory) {
        closeInventory();
        openInventory = inventory;
    }

    /**
     * Closes the open inventory, if any, with an InventoryCloseEvent.
     */
    public void closeInventory() {
        Inventory closed = openInventory;
        openInventory = null;
        if (closed != null) {
            Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this, closed));
        }
    }
}
