package me.syvinex.plugins.theplague.arena;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import me.syvinex.plugins.theplague.ThePlague;
import me.syvinex.plugins.theplague.arena.infection.Infection;
import me.syvinex.plugins.theplague.arena.signs.StatusSign;
import me.syvinex.plugins.theplague.arena.timers.ArenaStartupTimer;
import me.syvinex.plugins.theplague.arena.timers.AutoStart;
import me.syvinex.plugins.theplague.utils.ChatHelper;
import me.syvinex.plugins.theplague.utils.InventoryHelper;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;

/**
 * Static registry for every arena: it holds config-backed settings plus in-memory membership,
 * protection and state, all keyed by arena name and by player name.
 */
public class Arena {
    private static final ThePlague plugin = ThePlague.instance();

    private static final YamlConfiguration config = ThePlague.config.getArenaConfig();

    /**
     * Arena name to names of the players taking part. Spectators are kept separately, so inArena
     * and getCurrentArena never see them.
     */
    private static HashMap<String, HashSet<String>> arenas = new HashMap<String, HashSet<String>>();

    private static HashMap<String, HashSet<String>> spectators = new HashMap<String, HashSet<String>>();

    private static HashSet<String> arenasRunning = new HashSet<String>();

    /**
     * Player name to where the player stood before joining or spectating. It is shared by players
     * and spectators and is read back on leave, endGame and removeSpectator.
     */
    private static HashMap<String, Location> previousPosition = new HashMap<String, Location>();

    /**
     * Arena name to every block location inside its region, as built by protect. The lists change
     * only in reloadArena, so corners saved later take effect after that call.
     */
    private static HashMap<String, ArrayList<Location>> arenaProtection = new HashMap<String, ArrayList<Location>>();
    private static HashMap<String, ArrayList<Location>> lobbyProtection = new HashMap<String, ArrayList<Location>>();

    private static HashMap<String, Integer> arenaTimer = new HashMap<String, Integer>();

    /**
     * A hashMap that keeps track of arena states
     */
    private static HashMap<String, ArenaState> arenaState = new HashMap<String, ArenaState>();

    /**
     * Initializes the arena hashmap
     */
    private static void loadArenas() {
        // Adds an empty set for each arena not yet in the map and drops the sets of arenas no longer
        // in the config. The other sets, and so their players, stay.
        // Creates the section first so the loop below never calls getKeys on a null section.
        if (config.getConfigurationSection("arenas") == null) {
            config.createSection("arenas");
        }

        for (String arenaName : config.getConfigurationSection("arenas").getKeys(false)) {
            arenas.putIfAbsent(arenaName, new HashSet<>());
        }
        arenas.keySet().retainAll(config.getConfigurationSection("arenas").getKeys(false));
    }

    /**
     * Checks if an arena by the name arenaName exists
     * @param arenaName The name of the arena to check for
     * @return True if the arena exists
     */
    public static boolean arenaExists(String arenaName) {

        return config.getConfigurationSection("arenas." + arenaName) != null;

    }

    /**
     * Gets the status of a running arena
     *
     * @param arenaName The arena to check
     * @return True if the arena is in the running hashMap
     */
    private static boolean getArenaStatus(String arenaName) {
        return arenasRunning.contains(arenaName);
    }

    /**
     * Gets if a player is in an arena
     * @param p The player to check
     * @return True if the player is in an arena
     */
    public static boolean inArena(Player p) {
        String playerName = p.getName();
        for (String name : arenas.keySet()) {
            if (arenas.get(name).contains(playerName))
                return true;
        }
        return false;
    }

    /**
     * Gets which arena the player is currently in
     * @param p The player to check
     * @return The arena that the player is in or null
     */
    public static String getCurrentArena(Player p) {
        String pName = p.getName();
        for (String name : arenas.keySet()) {
            if (arenas.get(name).contains(pName))
                return name;
        }
        return null;
    }

    /**
     * Gets the two protection points that mark the area of the lobby
     *
     * @param arenaName The name of the arena
     */
    public static Location[] getLobbyPts(String arenaName) {
        Location[] locs = new Location[2];
        // Missing keys read as 0 and a missing or unknown world leaves the world null, so this
        // never returns null.
        int pt1X = config.getInt("arenas." + arenaName + ".protection.lobby.pt1.x");
        int pt1Y = config.getInt("arenas." + arenaName + ".protection.lobby.pt1.y");
        int pt1Z = config.getInt("arenas." + arenaName + ".protection.lobby.pt1.z");
        World pt1World = null;
        if (config.getString("arenas." + arenaName + ".protection.lobby.pt1.world") != null) {
            pt1World = Bukkit.getWorld(config.getString("arenas." + arenaName + ".protection.lobby.pt1.world"));
        }
        locs[0] = new Location(pt1World, pt1X, pt1Y, pt1Z);
        int pt2X = config.getInt("arenas." + arenaName + ".protection.lobby.pt2.x");
        int pt2Y = config.getInt("arenas." + arenaName + ".protection.lobby.pt2.y");
        int pt2Z = config.getInt("arenas." + arenaName + ".protection.lobby.pt2.z");
        World pt2World = null;
        if (config.getString("arenas." + arenaName + ".protection.lobby.pt2.world") != null) {
            pt2World = Bukkit.getWorld(config.getString("arenas." + arenaName + ".protection.lobby.pt2.world"));
        }
        locs[1] = new Location(pt2World, pt2X, pt2Y, pt2Z);
        return locs;
    }

    /**
     * Gets two protection points to mark the area of the game area.
     *
     * @param arenaName The name of the arena
     * @return A 2 location array with the protection points
     */
    public static Location[] getArenaPts(String arenaName) {
        Location[] locs = new Location[2];
        // Same rules as getLobbyPts: this never returns null and missing coordinates become 0.
        int pt1X = config.getInt("arenas." + arenaName + ".protection.arena.pt1.x");
        int pt1Y = config.getInt("arenas." + arenaName + ".protection.arena.pt1.y");
        int pt1Z = config.getInt("arenas." + arenaName + ".protection.arena.pt1.z");
        World pt1World = null;
        if (config.getString("arenas." + arenaName + ".protection.arena.pt1.world") != null) {
            pt1World = Bukkit.getWorld(config.getString("arenas." + arenaName + ".protection.arena.pt1.world"));
        }
        locs[0] = new Location(pt1World, pt1X, pt1Y, pt1Z);
        int pt2X = config.getInt("arenas." + arenaName + ".protection.arena.pt2.x");
        int pt2Y = config.getInt("arenas." + arenaName + ".protection.arena.pt2.y");
        int pt2Z = config.getInt("arenas." + arenaName + ".protection.arena.pt2.z");
        World pt2World = null;
        if (config.getString("arenas." + arenaName + ".protection.arena.pt2.world") != null) {
            pt2World = Bukkit.getWorld(config.getString("arenas." + arenaName + ".protection.arena.pt2.world"));
        }
        locs[1] = new Location(pt2World, pt2X, pt2Y, pt2Z);

        return locs;
    }

    /**
     * Creates an arena
     *
     * @param arenaName Name of the arena
     * @return Boolean - true for success, false if arena exists
     */
    public static boolean createArena(String arenaName) {
        // Storage area init
        String path = "arenas." + arenaName;

        // Existing arenas are left untouched. addArena and addLobby rely on this to reuse an arena
        // without resetting its settings.
        if (arenaExists(arenaName))
            return false;

        // New arenas start disabled with room for 10 players.
        config.set(path + ".enabled", false);
        config.set(path + ".maxPlayers", 10);
        config.createSection(path + ".protection.lobby");
        config.createSection(path + ".protection.arena");
        config.createSection(path + ".spawn.arena");
        config.createSection(path + ".spawn.lobby");
        config.createSection(path + ".classes");
        config.createSection(path + ".signs.status");
        config.createSection(path + ".signs.join");

        save();
        // Adds the new arena's player set; see loadArenas.
        loadArenas();
        return true;
    }

    /**
     * Adds an arena to the list of arenas
     *
     * @param arenaName The name of the arena
     * @param pt1       First point
     * @param pt2       Second point
     */
    public static void addArena(String arenaName, Location pt1, Location pt2) {
        // The result is ignored, so this works for both new and existing arenas.
        createArena(arenaName);

        // Only block coordinates are stored, which floors the values: x = -0.3 is saved as -1 and
        // 10.7 as 10.
        int x = pt1.getBlockX();
        int y = pt1.getBlockY();
        int z = pt1.getBlockZ();
        String worldName = pt1.getWorld().getName();

        config.set("arenas." + arenaName + ".protection.arena.pt1.x", x);
        config.set("arenas." + arenaName + ".protection.arena.pt1.y", y);
        config.set("arenas." + arenaName + ".protection.arena.pt1.z", z);
        config.set("arenas." + arenaName + ".protection.arena.pt1.world", worldName);

        x = pt2.getBlockX();
        y = pt2.getBlockY();
        z = pt2.getBlockZ();
        worldName = pt2.getWorld().getName();

        config.set("arenas." + arenaName + ".protection.arena.pt2.x", x);
        config.set("arenas." + arenaName + ".protection.arena.pt2.y", y);
        config.set("arenas." + arenaName + ".protection.arena.pt2.z", z);
        config.set("arenas." + arenaName + ".protection.arena.pt2.world", worldName);

        save();

        // Drops the cached state so the next read re-runs validation with the new corners.
        refreshArenaState(arenaName);
    }

    /**
     * Adds a lobby to an arena.
     *
     * @param arenaName The name of the arena
     * @param pt1       First point
     * @param pt2       Second point
     */
    public static void addLobby(String arenaName, Location pt1, Location pt2) {
        createArena(arenaName);

        int x = pt1.getBlockX();
        int y = pt1.getBlockY();
        int z = pt1.getBlockZ();
        String worldName = pt1.getWorld().getName();

        config.set("arenas." + arenaName + ".protection.lobby.pt1.x", x);
        config.set("arenas." + arenaName + ".protection.lobby.pt1.y", y);
        config.set("arenas." + arenaName + ".protection.lobby.pt1.z", z);
        config.set("arenas." + arenaName + ".protection.lobby.pt1.world", worldName);

        x = pt2.getBlockX();
        y = pt2.getBlockY();
        z = pt2.getBlockZ();
        worldName = pt2.getWorld().getName();

        config.set("arenas." + arenaName + ".protection.lobby.pt2.x", x);
        config.set("arenas." + arenaName + ".protection.lobby.pt2.y", y);
        config.set("arenas." + arenaName + ".protection.lobby.pt2.z", z);
        config.set("arenas." + arenaName + ".protection.lobby.pt2.world", worldName);

        save();

        refreshArenaState(arenaName);

    }

    /**
     * Sets the lobby spawn location
     *
     * @param arenaName The name of the arena
     * @param l         Location of spawn
     */
    public static void setLobbySpawn(String arenaName, Location l) {
        // Block coordinates floor the position, so the spawn lands on the block corner rather than
        // the exact spot.
        int x = l.getBlockX();
        int y = l.getBlockY();
        int z = l.getBlockZ();
        float pitch = l.getPitch();
        float yaw = l.getYaw();
        String worldName = l.getWorld().getName();

        config.set("arenas." + arenaName + ".spawn.lobby.x", x);
        config.set("arenas." + arenaName + ".spawn.lobby.y", y);
        config.set("arenas." + arenaName + ".spawn.lobby.z", z);
        config.set("arenas." + arenaName + ".spawn.lobby.world", worldName);
        config.set("arenas." + arenaName + ".spawn.lobby.pitch", pitch);
        config.set("arenas." + arenaName + ".spawn.lobby.yaw", yaw);

        save();

        refreshArenaState(arenaName);
    }

    /**
     * Sets the arena spawn location
     *
     * @param arenaName The name of the arena
     * @param l         Location of spawn
     */
    public static void setArenaSpawn(String arenaName, Location l) {
        int x = l.getBlockX();
        int y = l.getBlockY();
        int z = l.getBlockZ();
        float pitch = l.getPitch();
        float yaw = l.getYaw();
        String worldName = l.getWorld().getName();

        config.set("arenas." + arenaName + ".spawn.arena.x", x);
        config.set("arenas." + arenaName + ".spawn.arena.y", y);
        config.set("arenas." + arenaName + ".spawn.arena.z", z);
        config.set("arenas." + arenaName + ".spawn.arena.world", worldName);
        config.set("arenas." + arenaName + ".spawn.arena.pitch", pitch);
        config.set("arenas." + arenaName + ".spawn.arena.yaw", yaw);

        save();

        refreshArenaState(arenaName);
    }

    /**
     * Removes an arena from the list of arenas
     *
     * @param arenaName The name of the arena
     */
    public static void removeArena(String arenaName) {
        if (!arenaExists(arenaName))
            return;
        // Setting null removes the whole subtree. The loadArenas call that follows then drops the
        // membership of this arena only.
        config.set("arenas." + arenaName, null);
        save();
        loadArenas();
    }

    /**
     * Checks if an arena is enabled or not
     *
     * @param arenaName The name of the arena
     * @return True if it is enabled
     */
    public static boolean isArenaEnabled(String arenaName) {
        return arenaExists(arenaName) && config.getBoolean("arenas." + arenaName + ".enabled");

    }

    /**
     * Gets the number of max players for the arena
     *
     * @param arenaName The name of the arena
     * @return The number of max players
     */
    public static int getMaxPlayers(String arenaName) {
        if (!arenaExists(arenaName))
            return -1;
        return config.getInt("arenas." + arenaName + ".maxPlayers");
    }

    /**
     * Gets the location of the lobby spawn
     *
     * @param arenaName The name of the arena
     * @return The Location of the spawn
     */
    public static Location getLobbySpawn(String arenaName) {
        if (!arenaExists(arenaName))
            return null;
        int x = config.getInt("arenas." + arenaName + ".spawn.lobby.x");
        int y = config.getInt("arenas." + arenaName + ".spawn.lobby.y");
        int z = config.getInt("arenas." + arenaName + ".spawn.lobby.z");
        String worldName = config.getString("arenas." + arenaName + ".spawn.lobby.world");
        // getDouble keeps the fraction: a saved pitch of 12.5 comes back as 12.5. Location takes
        // yaw before pitch.
        float pitch = (float) config.getDouble("arenas." + arenaName + ".spawn.lobby.pitch");
        float yaw = (float) config.getDouble("arenas." + arenaName + ".spawn.lobby.yaw");
        World world = null;
        if (worldName != null)
            world = Bukkit.getWorld(worldName);
        return new Location(world, x, y, z, yaw, pitch);
    }

    /**
     * Gets the location of the arena spawn
     *
     * @param arenaName The name of the arena
     * @return The Location of the spawn
     */
    public static Location getArenaSpawn(String arenaName) {
        if (!arenaExists(arenaName))
            return null;
        int x = config.getInt("arenas." + arenaName + ".spawn.arena.x");
        int y = config.getInt("arenas." + arenaName + ".spawn.arena.y");
        int z = config.getInt("arenas." + arenaName + ".spawn.arena.z");
        String worldName = config.getString("arenas." + arenaName + ".spawn.arena.world");
        float pitch = (float) config.getDouble("arenas." + arenaName + ".spawn.arena.pitch");
        float yaw = (float) config.getDouble("arenas." + arenaName + ".spawn.arena.yaw");
        World world = null;
        if (worldName != null)
            world = Bukkit.getWorld(worldName);
        return new Location(world, x, y, z, yaw, pitch);
    }

    /**
     * Adds a player to an arena
     *
     * @param p         Player which is playing
     * @param arenaName The arena where the player is playing
     */
    public static void addPlayer(Player p, String arenaName) {
        HashSet<String> playerNames = arenas.get(arenaName);
        // Unknown arena names get a new set, so a player can be tracked under a name that has no
        // config section.
        if (playerNames == null) {
            playerNames = new HashSet<String>();
        }
        playerNames.add(p.getName());
        arenas.put(arenaName, playerNames);

    }

    /**
     * Removes a player from an arena
     *
     * @param p         The player
     * @param arenaName The name of the arena
     */
    public static void removePlayer(Player p, String arenaName) {

        HashSet<String> playerNames = arenas.get(arenaName);
        // Removing a name that is absent is a no-op.
        if (playerNames == null || !playerNames.contains(p.getName()))
            return;
        playerNames.remove(p.getName());

    }

    /**
     * Gets the number of player
     *
     * @param arenaName The name of the arena
     * @return The number of players
     */
    public static int getPlayerCount(String arenaName) {
        HashSet<String> players = arenas.get(arenaName);
        if (players == null)
            return 0;
        return players.size();
    }

    /**
     * Adds a player to an arena
     *
     * @param p         The player
     * @param arenaName The name of the arena
     */
    public static boolean playerJoin(Player p, String arenaName) {
        if (inArena(p)) {
            ChatHelper.sendToPlayer(p, ChatColor.RED + "You are already in another arena!");
            return false;
        }
        // Only non-IDLE states can refuse the join. An unexpected state prints a message and then
        // still lets the player join.
        if (getArenaState(arenaName) != ArenaState.IDLE) {
            switch (getArenaState(arenaName)) {
                case DISABLED:
                    ChatHelper.sendToPlayer(p, ChatColor.RED + "Could not join arena becasue the arena is disabled!");
                    return false;
                case RUNNING:
                    ChatHelper.sendToPlayer(p, ChatColor.RED + "Could not join arena because the game has already started!");
                    return false;
                case FULL:
                    // Players with this permission skip the FULL refusal and use the reserved
                    // donator slots, up to the max players.
                    if (p.hasPermission("theplague.general.joinFull") && getPlayerCount(arenaName) < getMaxPlayers(arenaName)) break;
                    ChatHelper.sendToPlayer(p, ChatColor.RED + "Could not join arena because it is full!");
                    return false;
                case INVALID:
                    ChatHelper.sendToPlayer(p, ChatColor.RED + "Could not join arena because it is invalid!");
                    return false;
                case STARTING:
                    ChatHelper.sendToPlayer(p, ChatColor.RED + "Could not join arena because the game is starting!");
                    return false;
                case IDLE:
                    break;
                default:
                    ChatHelper.sendToPlayer(p, ChatColor.RED + "The arena is in an unknown state (" + getArenaState(arenaName) + ")");
                    break;
            }
        }

        Location playerLoc = p.getLocation();
        // Position and inventory are saved before the teleport so playerLeave or endGame can put
        // them back.
        previousPosition.put(p.getName(), playerLoc);
        InventoryHelper.save(p);

        Location lobbyLocation = getLobbySpawn(arenaName);
        // The player is added before the broadcast, so the joiner receives it and the count
        // includes them.
        addPlayer(p, arenaName);
        p.teleport(lobbyLocation);

        sendMessageToArena(arenaName, ChatColor.GREEN + p.getName() + " has joined! " + ChatColor.GOLD + "(" + getPlayerCount(arenaName) + "/" + getMaxPlayers(arenaName) + ")");

        // FULL once free slots drop to the donator reserve. With max 10 and donatorSlots 2, the
        // 8th player leaves 2 free and sets FULL.
        if (getMaxPlayers(arenaName) - getPlayerCount(arenaName) <= plugin.getConfig().getInt("general.donatorSlots") || getPlayerCount(arenaName) >= getMaxPlayers(arenaName))
            setArenaState(arenaName, ArenaState.FULL);

        // Runs after the state update so the auto-start check sees the new count.
        AutoStart.checkForStart(arenaName);
        return true;
    }

    /**
     * Removes a player from the arena, restoring their items, and locations
     *
     * @param p         The player
     * @param arenaName The name of the arena
     */
    public static boolean playerLeave(Player p, String arenaName) {
        // This checks membership in any arena, not specifically arenaName.
        if (!inArena(p)) {
            return false;
        }
        InventoryHelper.restore(p);

        // Removed before the broadcast, so the leaver gets only their own "Left arena" line and
        // the count excludes them.
        removePlayer(p, arenaName);

        for (PotionEffect effect : p.getActivePotionEffects()) {
            p.removePotionEffect(effect.getType());
        }

        if (previousPosition.containsKey(p.getName())) {
            p.teleport(previousPosition.get(p.getName()));
        } else {
            p.teleport(p.getWorld().getSpawnLocation());
            ChatHelper.sendToPlayer(p, (ChatColor.RED + "Something went wrong while loading your last location. Teleporting" + " to spawn"));
        }
        ChatHelper.sendToPlayer(p, ChatColor.GREEN + "" + ChatColor.ITALIC + "Left arena " + arenaName + "!");
        sendMessageToArena(arenaName, ChatColor.GREEN + p.getName() + " has left! " + ChatColor.GOLD + "(" + getPlayerCount(arenaName) + "/" + getMaxPlayers(arenaName) + ")");
        p.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());

        // Recomputes state so an arena marked FULL can fall back once a slot opens.
        refreshArenaState(arenaName);
        // Resets this player's infection to 0 so it does not carry into the next game.
        Infection.setInfectedPercent(p.getName(), 0);
        return true;
    }

    /**
     * Removes all players from all arenas. To  be used
     * during shut down.
     */
    public static void onServerStop() {
        for (String arenaName : arenas.keySet()) {
            clearSpectators(arenaName);
            // Iterate over a copy, because playerLeave removes names from the live set.
            HashSet<String> players = new HashSet<>(arenas.get(arenaName));
            for (String playerName : players) {
                // Remove player from arena
                playerLeave(Bukkit.getPlayerExact(playerName), getCurrentArena(Bukkit.getPlayerExact(playerName)));
            }
        }
    }

    /**
     * Immediately send all players out of the arena
     *
     * @param arenaName The name of the arena
     */
    public static void immediateTermination(String arenaName) {
        clearSpectators(arenaName);
        // A copy again, since playerLeave modifies the set. Throws if arenaName has no entry.
        HashSet<String> players = new HashSet<>(arenas.get(arenaName));
        for (String playername : players) {
            playerLeave(Bukkit.getPlayerExact(playername), getCurrentArena(Bukkit.getPlayerExact(playername)));
        }
        // Only the cached state becomes DISABLED; the enabled flag in config is unchanged.
        setArenaState(arenaName, ArenaState.DISABLED);
    }

    /**
     * Should be called on server start
     */
    public static void onServerStart() {
        int count = 0;
        plugin.getLogger().info("Loading arenas...");
        long startTime = System.currentTimeMillis();

        // With no arenas section this returns before StatusSign.onStart runs.
        if (Arena.config.getConfigurationSection("arenas") == null) {
            plugin.getLogger().info("Loaded 0 arenas from configuration!");

            return;
        }
        for (String arenaName : Arena.config.getConfigurationSection("arenas").getKeys(false)) {
            reloadArena(arenaName);
            count++;
        }
        long endTime = System.currentTimeMillis();
        // Elapsed milliseconds shown as seconds, e.g. 1250 ms prints 1.25.
        plugin.getLogger().info("Loaded " + count + " arenas from configuration in " + ((double) (endTime - startTime) / 1000) + " seconds!");

        // Signs are started after every arena is reloaded so they can read protection and player
        // data.
        StatusSign.onStart();

    }

    /**
     * Starts an arena with a countdown
     *  @param arenaName The name of the arena
     * @param delay     The length of the countdown
     */
    public static void startArena(String arenaName, int delay) {
        // First tick after 20 server ticks, then every 20 ticks: one-second steps at the normal 20
        // ticks per second.
        new ArenaStartupTimer(arenaName, delay, true).runTaskTimer(plugin, 20, 20);
    }

    /**
     * Sets an arena to be running
     *
     * @param arenaName The name of the arena
     * @param status    The status to be set
     */
    public static void setRunning(String arenaName, boolean status) {
        if (status == true) {
            // This only feeds getArenaStatus, which is consulted when no state is cached.
            arenasRunning.add(arenaName);
        } else {
            arenasRunning.remove(arenaName);
        }
    }

    /**
     * Sets whether or not an arena is enabled
     *
     * @param arenaName The name of the arena
     * @param state     The state to be set
     */
    public static void setEnabled(String arenaName, boolean state) {
        // Writes both the config flag and the cached state. Enabling recomputes the state, so an
        // arena that is not valid stays INVALID.
        config.set("arenas." + arenaName + ".enabled", state);
        if (state) {
            refreshArenaState(arenaName);
        } else {
            setArenaState(arenaName, ArenaState.DISABLED);
        }
        save();
    }

    /**
     * Reloads an arena's information
     *
     * @param arenaName The name of the arena
     */
    public static void reloadArena(String arenaName) {
        Location[] lobbyProt = getLobbyPts(arenaName);
        Location[] arenaProt = getArenaPts(arenaName);
        // getLobbyPts and getArenaPts never return null, so both maps always receive an entry
        // here.
        if (arenaProt != null)
            arenaProtection.put(arenaName, protect(arenaProt[0], arenaProt[1]));
        if (lobbyProt != null)
            lobbyProtection.put(arenaName, protect(lobbyProt[0], lobbyProt[1]));
        // Reloading keeps the arena's current player set.
        arenas.putIfAbsent(arenaName, new HashSet<String>());
    }

    /**
     * Sets the player to the correspondant arena's spawn
     * @param p The player to teleport
     */
    public static void teleportToArenaSpawn(Player p) {
        if (getArenaSpawn(getCurrentArena(p)) == null)
            return;
        p.teleport(getArenaSpawn(getCurrentArena(p)));
    }

    /**
     * Gets a list of player names currently in an arena.
     * @param arenaName The arena
     * @return HashSet of player names in an arena
     */
    public static HashSet<String> getArenaPlayers(String arenaName) {
        // Returns the live set, creating an empty entry if needed, so callers that modify it
        // change membership.
        if (Arena.arenas.get(arenaName) == null)
            Arena.arenas.put(arenaName, new HashSet<String>());
        return Arena.arenas.get(arenaName);

    }

    /**
     * Saves the arena configuration
     */
    private static void save() {
        ThePlague.config.saveArenaConfig();
    }

    /**
     * Sends a message to every player in an arena
     *
     * @param arenaName The arena
     * @param message   The message to send
     */
    public static void sendMessageToArena(String arenaName, String message) {
        HashSet<String> players = arenas.get(arenaName);
        if (players == null)
            return;
        // Each name is looked up as an online player before sending.
        for (String name : players) {
            Player p = Bukkit.getPlayerExact(name);
            ChatHelper.sendToPlayer(p, message);
        }

    }

    /**
     * Sends a chat from a player to an arena.
     *
     * @param arenaName The name of the arena
     * @param message   The message to send
     * @param from      The player that sent the message
     */
    public static void sendChatToArena(String arenaName, String message, Player from) {
        HashSet<String> players = arenas.get(arenaName);
        if (players == null)
            return;
        for (String name : players) {
            Player p = Bukkit.getPlayerExact(name);
            // Formatted like vanilla chat, "<name> message".
            p.sendMessage("<" + from.getName() + "> " + message);
        }

    }

    /**
     * Sends a sound to everyone in the arena
     *
     * @param arenaName The name of the arena
     * @param sound     The sound
     */
    public static void playSoundToArena(String arenaName, Sound sound, float vol, float pitch) {
        HashSet<String> players = arenas.get(arenaName);
        if (players == null)
            return;
        for (String name : players) {
            Player p = Bukkit.getPlayerExact(name);
            // Names whose player is not online are skipped.
            if (p == null)
                continue;
            p.playSound(p.getLocation(), sound, vol, pitch);
        }
    }

    /**
     * Protects an area
     *
     * @param l1 Corner 1
     * @param l2 Corner 2
     * @return A list of every block location in the region
     */
    public static ArrayList<Location> protect(Location l1, Location l2) {
        // Builds one Location per block, inclusive on every axis, in l1's world.
        ArrayList<Location> blocks = new ArrayList<Location>();

        int minX;
        int maxX;
        if (l1.getBlockX() < l2.getBlockX()) {
            minX = l1.getBlockX();
            maxX = l2.getBlockX();
        } else {
            minX = l2.getBlockX();
            maxX = l1.getBlockX();
        }
        // Height is fixed at 0 to 256 inclusive, whatever the corners say. Corners 0..9 on x and z
        // give 10 × 257 × 10 = 25,700 entries.
        int minY = 0;
        int maxY = 256;

        int minZ;
        int maxZ;
        if (l1.getBlockZ() < l2.getBlockZ()) {
            minZ = l1.getBlockZ();
            maxZ = l2.getBlockZ();
        } else {
            minZ = l2.getBlockZ();
            maxZ = l1.getBlockZ();
        }

        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    Location location = new Location(l1.getWorld(), x, y, z);
                    blocks.add(location);
                }
            }
        }
        return blocks;
    }

    /**
     * checks if an arena is valid or not
     * @param arenaName The name of the arena
     * @return True if the arena is valid
     */
    public static boolean isValidArena(String arenaName) {
        try {
            // getInt gives 0 for a missing key and the Integer is autoboxed. In practice only the
            // default class and the worlds of the two spawns and of the four corners decide the
            // result.
            Integer lobbySpawnX = config.getInt("arenas." + arenaName + ".spawn.lobby.x");
            Integer lobbySpawnY = config.getInt("arenas." + arenaName + ".spawn.lobby.y");
            Integer lobbySpawnZ = config.getInt("arenas." + arenaName + ".spawn.lobby.z");
            World lobbySpawnWorld = Bukkit.getWorld(config.getString("arenas." + arenaName + ".spawn.lobby.world"));

            Integer arenaSpawnX = config.getInt("arenas." + arenaName + ".spawn.arena.x");
            Integer arenaSpawnY = config.getInt("arenas." + arenaName + ".spawn.arena.y");
            Integer arenaSpawnZ = config.getInt("arenas." + arenaName + ".spawn.arena.z");
            World arenaSpawnWorld = Bukkit.getWorld(config.getString("arenas." + arenaName + ".spawn.arena.world"));

            if (config.getString("arenas." + arenaName + ".defaultClass") == null)
                throw new Exception("Default class is missing!");
            if (lobbySpawnX == null || lobbySpawnY == null || lobbySpawnZ == null || lobbySpawnWorld == null)
                throw new Exception("Lobby spawn is incorrectly configured");
            if (arenaSpawnX == null || arenaSpawnY == null || arenaSpawnZ == null || arenaSpawnWorld == null)
                throw new Exception("Arena spawn is incorrectly configured");
            if (getArenaPts(arenaName)[0].getWorld() == null || getArenaPts(arenaName)[1].getWorld() == null) throw new Exception("Arena points 1 or 2 are not correctly configured");
            if (getLobbyPts(arenaName)[0].getWorld() == null || getLobbyPts(arenaName)[1].getWorld() == null) throw new Exception("Lobby points 1 or 2 are not correctly configured");

        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Checks whether a location is protected
     * @param location The location to check
     * @return True if the location is protected, false if the location is not or it is unsure
     */
    public static boolean isProtected(Location location) {
        for(String arenaName : arenaProtection.keySet()){
            ArrayList<Location> prot = arenaProtection.get(arenaName);
            // A match needs the same world, coordinates, yaw and pitch as the stored entry. Block
            // locations match, but a player's fractional position does not.
            if(prot.contains(location)) return true;
        }
        for(String arenaName : lobbyProtection.keySet()){
            ArrayList<Location> prot = lobbyProtection.get(arenaName);
            if(prot.contains(location)) return true;
        }
        return false;
    }

    /**
     * Gets the arena name from a location
     * @param location The location to check
     * @return The name of the arena that contains that location. null if no arena contains the location
     */
    public static String getArenaName(org.bukkit.Location location) {
        for(String arenaName : arenaProtection.keySet()){
            ArrayList<Location> prot = arenaProtection.get(arenaName);
            if(prot.contains(location)) return arenaName;
            // Expects every arenaProtection key to also exist in lobbyProtection, which
            // reloadArena guarantees.
            ArrayList<Location> lobbyProt = lobbyProtection.get(arenaName);
            if(lobbyProt.contains(location)) return arenaName;
        }
        return null;
    }

    /**
     * Should be called when a player logs out
     *
     * @param player The player which logged out
     */
    public static void onPlayerLogout(Player player) {
        // playerLeave returns false without changes if the player is in no arena. The infection
        // data is cleared either way.
        playerLeave(player, getCurrentArena(player));
        for (String arenaName : spectators.keySet()) {
            if (spectators.get(arenaName).contains(player.getName())) removeSpectator(player.getName(), arenaName);
        }
        Infection.clearInfectedPlayer(player);
    }
    public static void endGame(String arenaName){
        // Spectators go first: removeSpectator shows them again to the names still in the arena
        // set.
        clearSpectators(arenaName);
        // Copy, because removePlayer alters the live set during the loop.
        HashSet<String> arenaPlayers = new HashSet<>(getArenaPlayers(arenaName));
        for (String playerName : arenaPlayers) {
            Player p = Bukkit.getPlayerExact(playerName);
            removePlayer(p, arenaName);

            InventoryHelper.restore(p);

            // The game's potion effects and infection end with it, as when a player leaves.
            for (PotionEffect effect : p.getActivePotionEffects()) {
                p.removePotionEffect(effect.getType());
            }
            Infection.clearInfectedPlayer(p);

            if (previousPosition.containsKey(p.getName())) {
                p.teleport(previousPosition.get(p.getName()));
            } else {
                p.teleport(p.getWorld().getSpawnLocation());
                ChatHelper.sendToPlayer(p, (ChatColor.RED + "Something went wrong while loading your last location. Teleporting" + " to spawn"));
            }

            // Runs once per player but has the same effect each time; with no players the running
            // flag is left as it was.
            setRunning(arenaName, false);

            p.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());

        }
        // The timer is reset to 0 and IDLE is cached, so the arena accepts joins again without
        // re-validation.
        setArenaTimer(arenaName, 0);
        setArenaState(arenaName, ArenaState.IDLE);
    }
    public static void setArenaState(String arenaName, ArenaState state) {
        arenaState.put(arenaName, state);
    }

    /**
     * Clears the cache and recomputes, storing the new state.
     */
    public static ArenaState refreshArenaState(String arenaName) {
        arenaState.remove(arenaName);
        return getArenaState(arenaName);
    }


    public static ArenaState getArenaState(String arenaName) {
        // Evaluation order: invalid, then running, then enabled with more free slots than the
        // donator reserve (IDLE), otherwise DISABLED or FULL.
        if (arenaState.get(arenaName) == null) {
            if (isValidArena(arenaName)) {
                if (getArenaStatus(arenaName)) {
                    setArenaState(arenaName, ArenaState.RUNNING);
                    return ArenaState.RUNNING;
                }
                if (!getArenaStatus(arenaName) && isArenaEnabled(arenaName) && getMaxPlayers(arenaName) - getPlayerCount(arenaName) > plugin.getConfig().getInt("general.donatorSlots")) {
                    setArenaState(arenaName, ArenaState.IDLE);
                    return ArenaState.IDLE;
                } else {
                    // Reached by arenas not enabled, and by enabled arenas whose free slots are down
                    // to the donator reserve, which this gives FULL. With max 10 and donatorSlots
                    // 2, 7 players leave 3 free and give DISABLED; 8 players give FULL.
                    if (getPlayerCount(arenaName) < getMaxPlayers(arenaName) && (getMaxPlayers(arenaName) - getPlayerCount(arenaName) > plugin.getConfig().getInt("general.donatorSlots"))) {
                        setArenaState(arenaName, ArenaState.DISABLED);
                        return ArenaState.DISABLED;
                    } else {
                        setArenaState(arenaName, ArenaState.FULL);
                        return ArenaState.FULL;
                    }
                }
            }
            else {
                setArenaState(arenaName, ArenaState.INVALID);
                return ArenaState.INVALID;
            }
        }
        else {
            return arenaState.get(arenaName);
        }
    }

    public static void setArenaTimer(String arenaName, int time) {
        arenaTimer.put(arenaName, time);
    }
    public static int getArenaTimer(String arenaName) {
        if (arenaTimer.get(arenaName) != null) return arenaTimer.get(arenaName);
        // Arenas with no timer set report 0.
        return 0;
    }
    public static void addSpectator(String playerName, String arenaName) {
        Player p = Bukkit.getPlayerExact(playerName);
        // Saved the same way as in playerJoin so removeSpectator can restore position and
        // inventory.
        Location playerLoc = p.getLocation();
        previousPosition.put(p.getName(), playerLoc);
        InventoryHelper.save(p);

        Location arenaSpawn = getArenaSpawn(arenaName);
        HashSet<String> currentSpectators = spectators.get(arenaName);
        if (currentSpectators == null) currentSpectators = new HashSet<String>();
        // Spectators are never added to arenas, so they do not count toward players or capacity.
        currentSpectators.add(playerName);
        spectators.put(arenaName, currentSpectators);
        p.teleport(arenaSpawn);
        for (String pName : getArenaPlayers(arenaName)) {
            Player p2 = Bukkit.getPlayerExact(pName);
            // Hides the spectator only from players present now; players who join later still see
            // them.
            p2.hidePlayer(p);
        }
    }
    public static void removeSpectator(String playerName, String arenaName) {
        Player p = Bukkit.getPlayerExact(playerName);
        HashSet<String> currentSpectators = spectators.get(arenaName);
        // An empty set is stored even when the name was never a spectator.
        if (currentSpectators == null) currentSpectators = new HashSet<String>();
        currentSpectators.remove(playerName);
        spectators.put(arenaName, currentSpectators);
        InventoryHelper.restore(p);

        if (previousPosition.containsKey(p.getName())) {
            p.teleport(previousPosition.get(p.getName()));
        } else {
            p.teleport(p.getWorld().getSpawnLocation());
            ChatHelper.sendToPlayer(p, (ChatColor.RED + "Something went wrong while loading your last location. Teleporting" + " to spawn"));
        }
        ChatHelper.sendToPlayer(p, ChatColor.GREEN + "" + ChatColor.ITALIC + "Left arena " + arenaName + "!");
        sendMessageToArena(arenaName, ChatColor.GREEN + p.getName() + " has left! " + ChatColor.GOLD + "(" + getPlayerCount(arenaName) + "/" + getMaxPlayers(arenaName) + ")");
        p.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
        for (String pName : getArenaPlayers(arenaName)) {
            Player p2 = Bukkit.getPlayerExact(pName);
            // Undoes the hidePlayer from addSpectator for the current arena players.
            p2.showPlayer(p);
        }

    }
    public static void clearSpectators(String arenaName) {
        if(spectators.get(arenaName)!= null) {
            // Iterate over a copy, removeSpectator modifies the set
            for (String playerName: new HashSet<>(spectators.get(arenaName))) {
                removeSpectator(playerName, arenaName);
            }
        }
    }

    public static void setMaxPlayers(String arenaName, int maxPlayers) {
        // Saved to config only. The cached state, including FULL, stays until it is refreshed.
        config.set("arenas." + arenaName + ".maxPlayers", maxPlayers);
        save();
    }
}
