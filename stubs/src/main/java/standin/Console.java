// A stand-in for a Minecraft server's console: loads plugins/, then reads lines from standard input
// until `stop` or the end of input, and lets you act as players.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;

public class Console {
    private static final String[] ARMOUR = {"BOOTS", "LEGGINGS", "CHESTPLATE", "HELMET"};

    private final Server server;
    private final World world;

    public Console(Server server) {
        this.server = server;
        this.world = server.getWorld("world");
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        Bukkit.setServer(server);
        server.loadPlugins();
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            console.run(line);
        }
        console.run("stop");
    }

    /**
     * Runs one console line; what it gives is printed.
     */
    public void run(String line) {
        String[] w = line.trim().split(" +");
        try {
            if (line.trim().isEmpty() || w[0].startsWith("#")) {
                return;
            }
            if (w[0].startsWith("/")) {
                server.dispatchCommand(server.getConsoleSender(), line.trim().substring(1));
                return;
            }
            switch (w[0]) {
                case "login":
                    // A real server fires PlayerJoinEvent and broadcasts the join message to
                    // players; here the player is only added and the line printed to the console.
                    server.addPlayer(new OnlinePlayer(server, w[1], w.length > 2 && w[2].equals("op")));
                    server.print(w[1] + " joined the game");
                    return;
                case "stop":
                    server.disablePlugins();
                    return;
                case "wait":
                    server.tick((int) Math.round(Double.parseDouble(w[1]) * 20));
                    return;
                case "block":
                    printBlock(world.getBlockAt(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])));
                    return;
                default:
            }
            OnlinePlayer player = (OnlinePlayer) server.getPlayerExact(w[1]);
            if (player == null) {
                server.print("No player " + w[1] + " is online");
                return;
            }
            Block block = w.length > 4 && w[2].matches("-?\\d+") ? world.getBlockAt(Integer.parseInt(w[2]),
                    Integer.parseInt(w[3]), Integer.parseInt(w[4])) : null;
            switch (w[0]) {
                case "as":
                    playerTypes(player, line.trim().split(" +", 3)[2]);
                    break;
                case "perm":
                    player.grant(w[2]);
                    break;
                case "tp":
                    player.teleport(new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]),
                            Double.parseDouble(w[4])));
                    break;
                case "sneak":
                    player.setSneaking(w[2].equals("on"));
                    break;
                case "hold":
                    player.getInventory().setHeldItemSlot(Integer.parseInt(w[2]));
                    break;
                case "give":
                    player.getInventory().addItem(new ItemStack(Material.valueOf(w[2]),
                            w.length > 3 ? Integer.parseInt(w[3]) : 1, w.length > 4 ? Short.parseShort(w[4]) : 0));
                    break;
                case "wear":
                    ItemStack[] worn = player.getInventory().getArmorContents();
                    for (int i = 0; i < ARMOUR.length; i++) {
                        if (w[2].endsWith(ARMOUR[i])) {
                            worn[i] = new ItemStack(Material.valueOf(w[2]));
                        }
                    }
                    player.getInventory().setArmorContents(worn);
                    break;
                case "left":
                case "right":
                    ItemStack held = player.getItemInHand().getType() == Material.AIR ? null : player.getItemInHand();
                    Action action = Action.valueOf(w[0].toUpperCase() + (block == null ? "_CLICK_AIR" : "_CLICK_BLOCK"));
                    call(new PlayerInteractEvent(player, action, held, block));
                    break;
                case "sign":
                    block.setType(Material.SIGN_POST);
                    String[] lines = Arrays.copyOf(line.trim().split(" +", 6)[5].split("\\|", -1), 4);
                    for (int i = 0; i < 4; i++) {
                        lines[i] = lines[i] == null ? "" : lines[i];
                    }
                    if (!call(new SignChangeEvent(block, player, lines)).isCancelled()) {
                        Sign sign = block.getState();
                        for (int i = 0; i < 4; i++) {
                            sign.setLine(i, lines[i]);
                        }
                        sign.update();
                    }
                    printBlock(block);
                    break;
                case "place":
                    Material before = block.getType();
                    block.setType(Material.valueOf(w[5]));
                    if (said("place", call(new BlockPlaceEvent(block, player)))) {
                        block.setType(before);
                    }
                    break;
                case "break":
                    // Unlike a real server, the broken block drops no items; it only becomes AIR
                    // when the BlockBreakEvent is not cancelled.
                    if (!said("break", call(new BlockBreakEvent(block, player)))) {
                        block.setType(Material.AIR);
                    }
                    break;
                case "fill":
                    // Bucket fill and empty only report the event; unlike a server, neither the
                    // block nor the held bucket changes, even when not cancelled.
                    said("fill", call(new PlayerBucketFillEvent(player, block)));
                    break;
                case "empty":
                    said("empty", call(new PlayerBucketEmptyEvent(player, block)));
                    break;
                case "kill":
                    OnlinePlayer victim = (OnlinePlayer) server.getPlayerExact(w[2]);
                    victim.setKiller(player);
                    PlayerDeathEvent death = call(new PlayerDeathEvent(victim, victim.getName() + " was slain by " + player.getName()));
                    if (death.getDeathMessage() != null && !death.getDeathMessage().isEmpty()) {
                        for (Player online : server.getOnlinePlayers()) {
                            online.sendMessage(death.getDeathMessage());
                        }
                    }
                    // The victim respawns at once, with PlayerRespawnEvent fired right after the
                    // death event, whereas a server waits until the player chooses to respawn.
                    victim.teleport(call(new PlayerRespawnEvent(victim, world.getSpawnLocation())).getRespawnLocation());
                    break;
                case "drink":
                    // A server would also apply the potion's effects on drinking; here an
                    // uncancelled drink only swaps a held potion for a glass bottle.
                    if (!said("drink", call(new PlayerItemConsumeEvent(player, player.getItemInHand())))
                            && player.getItemInHand().getType() == Material.POTION) {
                        player.setItemInHand(new ItemStack(Material.GLASS_BOTTLE));
                    }
                    break;
                case "click":
                    if (player.getOpenInventory() != null) {
                        // Unlike a server, an uncancelled click moves no items; only the event and
                        // its outcome are reported.
                        said("click", call(new InventoryClickEvent(player, player.getOpenInventory(), Integer.parseInt(w[2]))));
                    }
                    break;
                case "close":
                    player.closeInventory();
                    break;
                case "kick":
                    if (call(new PlayerKickEvent(player)).isCancelled()) {
                        break;
                    }
                    // A kicked player then quits, as on a server.
                case "quit":
                    call(new PlayerQuitEvent(player));
                    server.removePlayer(player);
                    server.print(player.getName() + " left the game");
                    break;
                case "look":
                    look(player);
                    break;
                default:
                    server.print("Unknown line: " + line);
            }
        } catch (RuntimeException e) {
            server.print("Could not run '" + line + "': " + e);
        }
    }

    private <T extends Event> T call(T event) {
        Bukkit.getPluginManager().callEvent(event);
        return event;
    }

    /**
     * Prints whether the event was cancelled, and returns that.
     */
    private boolean said(String what, Event event) {
        server.print(what + (event.isCancelled() ? " cancelled" : " done"));
        return event.isCancelled();
    }

    private void playerTypes(OnlinePlayer player, String text) {
        if (text.startsWith("/")) {
            PlayerCommandPreprocessEvent event = call(new PlayerCommandPreprocessEvent(player, text));
            if (!event.isCancelled()) {
                server.dispatchCommand(player, event.getMessage().substring(1));
            }
            return;
        }
        // The chat event is fired on the console's own thread, not asynchronously as on a server,
        // so listeners run before the message is sent.
        AsyncPlayerChatEvent event = call(new AsyncPlayerChatEvent(player, text));
        if (!event.isCancelled()) {
            for (Player online : server.getOnlinePlayers()) {
                online.sendMessage("<" + player.getName() + "> " + event.getMessage());
            }
        }
    }

    private void printBlock(Block block) {
        Location l = block.getLocation();
        String text = l.getBlockX() + "," + l.getBlockY() + "," + l.getBlockZ() + " " + block.getType();
        if (block.getType() == Material.SIGN_POST || block.getType() == Material.WALL_SIGN) {
            text += " [" + String.join("|", block.getState().getLines()) + "]";
        }
        server.print(text);
    }

    private void look(OnlinePlayer p) {
        server.print(p.getName() + " at " + p.getLocation() + ", level " + p.getLevel() + ", exp " + p.getExp()
                + ", food " + p.getFoodLevel() + ", " + p.getGameMode() + ", heard " + p.getSounds().size() + " sounds");
        server.print("  inventory: " + slots(p.getInventory()) + " holding slot " + p.getInventory().getHeldItemSlot());
        server.print("  armour: " + Arrays.toString(p.getInventory().getArmorContents()));
        Inventory open = p.getOpenInventory();
        if (open != null) {
            server.print("  open inventory \"" + open.getTitle() + "\": " + slots(open));
        }
        Objective sidebar = p.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
        if (sidebar != null) {
            String text = "  sidebar " + sidebar.getDisplayName() + ":";
            for (Map.Entry<String, Score> score : sidebar.getScores().entrySet()) {
                text += " " + ChatColor.stripColor(score.getKey()) + score.getValue();
            }
            server.print(text);
        }
        for (Player other : server.getOnlinePlayers()) {
            if (!p.canSee(other)) {
                server.print("  cannot see " + other.getName());
            }
        }
    }

    private static String slots(Inventory inventory) {
        String text = "";
        for (int i = 0; i < inventory.getSize(); i++) {
            if (inventory.getItem(i) != null) {
                text += "[" + i + "] " + inventory.getItem(i) + " ";
            }
        }
        return text.isEmpty() ? "empty" : text.trim();
    }
}
