/*
 * Keeps an in-memory index of the join, status and class signs for each arena, and redraws the
 * join and status signs to match each arena's current state. Sign positions are stored in the
 * arena YAML config as "x,y,z,world" strings under arenas.<name>.signs.join, .status and .class.
 * The add and remove methods edit those string lists, save the file, then rebuild three static
 * maps from the config through the getAll loaders. Lookups and the periodic redraw in run read
 * only those maps, so a change is seen only after refreshSignList or onStart has rebuilt them.
 */
package me.syvinex.plugins.theplague.arena.signs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.syvinex.plugins.theplague.ThePlague;
import me.syvinex.plugins.theplague.arena.Arena;
import me.syvinex.plugins.theplague.arena.ArenaState;
import me.syvinex.plugins.theplague.arena.infection.Infection;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * A scheduler task whose run redraws the cached signs; all of its state is static, so every
 * instance shares the same maps.
 */
public class StatusSign extends BukkitRunnable {

    /**
     * Both are resolved once, when the class is loaded, so ThePlague.config must already be set up
     * by then; every add and remove edits this same YamlConfiguration object before saving it.
     */
    private static final ThePlague plugin = ThePlague.instance();
    private static final YamlConfiguration config = ThePlague.config.getArenaConfig();

    /**
     * Arena name to block locations, one map per sign kind; refreshSignList clears and refills all
     * three together, and for each arena that exists the loaders put a key in each map, even when
     * its list is empty.
     */
    private static HashMap<String, ArrayList<Location>> joinSigns = new HashMap<>();
    private static HashMap<String, ArrayList<Location>> statusSigns = new HashMap<>();
    private static HashMap<String, ArrayList<Location>> classSigns = new HashMap<>();

    /**
     * Fills the three caches from the config at startup; unlike refreshSignList it returns early
     * when there is no arenas section.
     */
    public static void onStart(){
        plugin.getLogger().info("Loading arena status signs...");
        long startTime = System.currentTimeMillis();
        if(config.getConfigurationSection("arenas")==null){return;}
        int count = 0;
        // The count goes up once per arena key looped over, whether or not that arena has any
        // signs.
        for(String arenaName:config.getConfigurationSection("arenas").getKeys(false)){
            joinSigns.putAll(getAllJoinSigns(arenaName));
            statusSigns.putAll(getAllStatusSigns(arenaName));
            classSigns.putAll(getAllClassSigns(arenaName));
            count++;
        }
        long endTime = System.currentTimeMillis();
        // Elapsed milliseconds divided by 1000, so a 250 ms load is logged as 0.25 seconds.
        plugin.getLogger().info("Loaded " + count + " signs from configuration in " + ((double)(endTime-startTime)/1000) + " seconds!");
    }

    /**
     * Adds a sign to the status sign config.
     *
     * @param arenaName The name of the arena
     * @param signLocation The location of the status sign
     */
    public static void addStatusSign(String arenaName, Location signLocation){
        // An unknown arena makes this a silent no-op: nothing is written and the caches are left
        // as they are.
        if(!Arena.arenaExists(arenaName)){return;}
        // The block coordinates are floored, so a location at 10.7, 64.0, -3.2 in world "world" is
        // stored as "10,64,-4,world", the format the loaders split on commas.
        int x = signLocation.getBlockX();
        int y = signLocation.getBlockY();
        int z = signLocation.getBlockZ();
        World world = signLocation.getWorld();
        String parsed = x + "," + y + "," + z + "," + world.getName();
        List<String> currentLocs = config.getStringList("arenas." + arenaName + ".signs.status");
        if(currentLocs==null){
            currentLocs = new ArrayList<>();
        }
        // Nothing is checked before appending, so registering the same block twice leaves two
        // identical entries.
        currentLocs.add(parsed);
        config.set("arenas." + arenaName + ".signs.status", currentLocs);
        // The file is saved before the caches are rebuilt, so getSignType and refreshSigns pick up
        // the new sign only once refreshSignList has run.
        save();
        refreshSignList();
    }

    /**
     * Removes a status sign from the configuration
     *
     * @param arenaName The arena to remove the sign from
     * @param signLocation The sign location to remove
     */
    public static void removeStatusSign(String arenaName, Location signLocation){
        if(!Arena.arenaExists(arenaName)){return;}
        int x = signLocation.getBlockX();
        int y = signLocation.getBlockY();
        int z = signLocation.getBlockZ();
        World world = signLocation.getWorld();
        // The key is built exactly as in addStatusSign, so a removal matches only if the block
        // coordinates and world name give the same string.
        String parsed = x + "," + y + "," + z + "," + world.getName();
        List<String> currentLocs = config.getStringList("arenas." + arenaName + ".signs.status");
        if(currentLocs==null){
            return;
        }
        // List.remove takes out only the first equal string; a location that was added twice stays
        // registered once, and one that is absent leaves the list unchanged.
        currentLocs.remove(parsed);
        config.set("arenas." + arenaName + ".signs.status", currentLocs);
        save();
        refreshSignList();
    }

    /**
     * Gets all status signs for an arena
     *
     * @param arenaName The arena to query
     * @return A map of the arena name to its status signs
     */
    public static HashMap<String, ArrayList<Location>> getAllStatusSigns(String arenaName){
        // The returned map has a single entry, arena name to its locations, or no entry when the
        // arena does not exist, so callers can putAll it into a cache.
        HashMap<String, ArrayList<Location>> ret = new HashMap<>();
        if(!Arena.arenaExists(arenaName)){return ret;}
        if(config.getStringList("arenas." + arenaName + ".signs.join")==null){return ret;}
        ArrayList<Location> locs = new ArrayList<>();

        for(String parsedData:config.getStringList("arenas." + arenaName + ".signs.status")){
            // Each entry must have at least four comma-separated parts, the first three integers;
            // anything else throws a NumberFormatException or an ArrayIndexOutOfBoundsException
            // out of this method and out of the refresh that called it.
            String[] unparsed = parsedData.split(",");
            int x = Integer.parseInt(unparsed[0]);
            int y = Integer.parseInt(unparsed[1]);
            int z = Integer.parseInt(unparsed[2]);
            String worldName = unparsed[3];
            // Entries whose world is not loaded are skipped rather than kept with a null world, so
            // they come back once the world is loaded and the list is rebuilt.
            if(Bukkit.getWorld(worldName)==null){continue;}
            World w = Bukkit.getWorld(worldName);
            // The location is built from whole numbers with zero yaw and pitch, which is what a
            // block's own location looks like, so Location.equals lookups match block positions.
            locs.add(new Location(w, x, y, z));
        }
        ret.put(arenaName, locs);
        return ret;
    }

    /**
     * Adds a sign to the join sign config.
     *
     * @param arenaName The name of the arena
     * @param signLocation The location of the join sign
     */
    public static void addJoinSign(String arenaName, Location signLocation){
        // Works the same way as addStatusSign, but on the signs.join list.
        if(!Arena.arenaExists(arenaName)){return;}
        int x = signLocation.getBlockX();
        int y = signLocation.getBlockY();
        int z = signLocation.getBlockZ();
        World world = signLocation.getWorld();
        String parsed = x + "," + y + "," + z + "," + world.getName();
        List<String> currentLocs = config.getStringList("arenas." + arenaName + ".signs.join");
        if(currentLocs==null){
            currentLocs = new ArrayList<>();
        }
        currentLocs.add(parsed);
        config.set("arenas." + arenaName + ".signs.join", currentLocs);
        save();
        refreshSignList();
    }

    /**
     * Removes a join sign from the configuration
     *
     * @param arenaName The arena to remove the sign from
     * @param signLocation The sign location to remove
     */
    public static void removeJoinSign(String arenaName, Location signLocation){
        if(!Arena.arenaExists(arenaName)){return;}
        int x = signLocation.getBlockX();
        int y = signLocation.getBlockY();
        int z = signLocation.getBlockZ();
        World world = signLocation.getWorld();
        String parsed = x + "," + y + "," + z + "," + world.getName();
        List<String> currentLocs = config.getStringList("arenas." + arenaName + ".signs.join");
        if(currentLocs==null){
            return;
        }
        // Here the caches are rebuilt before the save, whereas the other add and remove methods
        // save first; both steps still run.
        currentLocs.remove(parsed);
        config.set("arenas." + arenaName + ".signs.join", currentLocs);
        refreshSignList();
        save();
    }

    /**
     * Gets all join signs for an arena
     *
     * @param arenaName The arena to query
     * @return A map of the arena name to its join signs
     */
    public static HashMap<String, ArrayList<Location>> getAllJoinSigns(String arenaName){
        // Parses the signs.join list into locations in the same way as getAllStatusSigns, with the
        // same skipping of unloaded worlds and the same failure on malformed entries.
        HashMap<String, ArrayList<Location>> ret = new HashMap<>();
        if(!Arena.arenaExists(arenaName)){return ret;}
        if(config.getStringList("arenas." + arenaName + ".signs.join")==null){return ret;}
        ArrayList<Location> locs = new ArrayList<>();

        for(String parsedData:config.getStringList("arenas." + arenaName + ".signs.join")){
            String[] unparsed = parsedData.split(",");
            int x = Integer.parseInt(unparsed[0]);
            int y = Integer.parseInt(unparsed[1]);
            int z = Integer.parseInt(unparsed[2]);
            String worldName = unparsed[3];
            if(Bukkit.getWorld(worldName)==null){continue;}
            World w = Bukkit.getWorld(worldName);
            locs.add(new Location(w, x, y, z));
        }
        ret.put(arenaName, locs);
        return ret;
    }

    /**
     * Returns null both for a location that is not a registered sign and for one registered under
     * no kind of this arena. Location.equals also compares yaw and pitch, so pass a block location
     * rather than a player's.
     */
    public static SignType getSignType(Location location){
        String arenaName = getArenaName(location);
        if(arenaName==null)return null;
        // The kinds are tried in the order join, status, class, so a location registered as more
        // than one kind for the same arena reports the first of these.
        if(joinSigns.get(arenaName).contains(location)){
            return SignType.JOIN;
        }
        if(statusSigns.get(arenaName).contains(location)){
            return SignType.STATUS;
        }
        if(classSigns.get(arenaName).contains(location)){
            return SignType.CLASS;
        }
        return null;
    }

    /**
     * Searches join, then status, then class signs; within each map the order of arenas follows
     * the HashMap, so if one block is registered for several arenas, which arena is returned is
     * unspecified.
     */
    private static String getArenaName(Location location){
        for(String arenaName:joinSigns.keySet()){
            ArrayList<Location> locs = joinSigns.get(arenaName);
            if(locs.contains(location)){
                return arenaName;
            }
        }
        for(String arenaName:statusSigns.keySet()){
            ArrayList<Location> locs = statusSigns.get(arenaName);
            if(locs.contains(location)){
                return arenaName;
            }
        }
        for(String arenaName:classSigns.keySet()){
            ArrayList<Location> locs = classSigns.get(arenaName);
            if(locs.contains(location)){
                return arenaName;
            }
        }
        return null;
    }

    /**
     * Redraws join and status signs from each arena's live state; class signs are never redrawn
     * here.
     */
    public static void refreshSigns(){
        for(String arenaName:joinSigns.keySet()){
            for(Location joinSign:joinSigns.get(arenaName)){
                Block b = joinSign.getBlock();
                // Blocks whose material name no longer contains SIGN, for example after a sign was
                // broken, are skipped, which keeps the cast to Sign below from failing.
                if(!b.getType().toString().contains("SIGN")){continue;}
                org.bukkit.block.Sign sign = (org.bukkit.block.Sign) b.getState();
                // The state is read again for every sign, so all signs of one arena show the same
                // value within one pass only as long as the state does not change mid-loop.
                ArenaState as = Arena.getArenaState(arenaName);
                switch(as){
                    case INVALID:
                        sign.setLine(0, ChatColor.BLACK + "[ThePlague]");
                        sign.setLine(1, ChatColor.DARK_RED + "Arena");
                        sign.setLine(2, ChatColor.GOLD + arenaName);
                        sign.setLine(3, ChatColor.DARK_RED + "is invalid!");
                        break;
                    case DISABLED:
                        sign.setLine(0, ChatColor.GRAY + "[Disabled]");
                        sign.setLine(2, ChatColor.DARK_RED + "This arena");
                        sign.setLine(3, ChatColor.DARK_RED + "is disabled!");
                        sign.setLine(1, ChatColor.DARK_RED + arenaName);
                        break;
                    case STARTING:
                        sign.setLine(0, ChatColor.AQUA + "[Starting]");
                        sign.setLine(1, arenaName);
                        int time = Arena.getArenaTimer(arenaName);
                        // Integer division splits the timer into minutes and seconds: 125 gives
                        // mins 2 and secs 125 - 120 = 5, shown as "2m 5s".
                        int mins = time/60;
                        int secs = time - (60 * mins);
                        sign.setLine(2, ChatColor.UNDERLINE + "" + mins + "m " + secs + "s");
                        sign.setLine(3, ChatColor.AQUA + "" + Arena.getArenaPlayers(arenaName).size() + "/" + Arena.getMaxPlayers(arenaName));
                        break;
                    case RUNNING:
                        sign.setLine(0, ChatColor.DARK_RED + "[Running]");
                        sign.setLine(1, ChatColor.GREEN + "Click to");
                        sign.setLine(2, ChatColor.GREEN + "spectate");
                        time = Arena.getArenaTimer(arenaName);
                        mins = time/60;
                        secs = time - (60*mins);
                        sign.setLine(3, ChatColor.UNDERLINE + "" + mins + "m " + secs + "s");
                        break;
                    case IDLE:
                        sign.setLine(0, ChatColor.GREEN + "[Join]");
                        sign.setLine(1, arenaName);
                        sign.setLine(2, "Players:");
                        sign.setLine(3, ChatColor.GREEN + "" + Arena.getArenaPlayers(arenaName).size() + "/" + Arena.getMaxPlayers(arenaName));
                        break;
                    case FULL:
                        sign.setLine(0, ChatColor.DARK_PURPLE + "" + ChatColor.BOLD + "[Full]");
                        sign.setLine(1, arenaName);
                        sign.setLine(2, "Players:");
                        sign.setLine(3, ChatColor.DARK_PURPLE + "" + Arena.getArenaPlayers(arenaName).size() + "/" + Arena.getMaxPlayers(arenaName));
                        break;
                }
                // setLine changes only the BlockState snapshot; update writes it back to the
                // block, and it runs even when the switch matched no case.
                sign.update();
            }
        }
        for(String arenaName:statusSigns.keySet()){
            for(Location statusSign:statusSigns.get(arenaName)){
                Block b = statusSign.getBlock();
                if(!b.getType().toString().contains("SIGN")){continue;}
                org.bukkit.block.Sign sign = (org.bukkit.block.Sign) b.getState();
                ArenaState as = Arena.getArenaState(arenaName);
                // INVALID and FULL have no case here, so a status sign keeps whatever text it last
                // had while the arena is in those states, though update still runs.
                switch(as){
                    case STARTING:
                        sign.setLine(0, ChatColor.AQUA + "Starting...");
                        int time = Arena.getArenaTimer(arenaName);
                        int mins = time/60;
                        int secs = time - (60 * mins);
                        sign.setLine(1, ChatColor.UNDERLINE + "" + mins + "m " + secs + "s");
                        sign.setLine(2, arenaName);
                        sign.setLine(3, "");
                        break;
                    case RUNNING:
                        sign.setLine(0, ChatColor.GREEN + "Running...");
                        time = Arena.getArenaTimer(arenaName);
                        mins = time/60;
                        secs = time - (60*mins);
                        sign.setLine(1, ChatColor.UNDERLINE + "" + mins + "m " + secs + "s");
                        sign.setLine(2, ChatColor.GRAY + arenaName);
                        // Shown as players/infected/max, for example "6/2/12" with the infected
                        // count grey and the max preceded by black.
                        sign.setLine(3, Arena.getArenaPlayers(arenaName).size()	 + "/" + ChatColor.GRAY + "" + Infection.getInfected(arenaName).size() +ChatColor.BLACK +"/" + Arena.getMaxPlayers(arenaName));
                        break;
                    case IDLE:
                        sign.setLine(0, ChatColor.BLUE + "Waiting...");
                        // Idle and disabled signs show a struck-out zero timer instead of reading
                        // the arena timer.
                        sign.setLine(1, ChatColor.UNDERLINE + "" + ChatColor.STRIKETHROUGH + "0m 0s");
                        sign.setLine(2, ChatColor.GRAY + arenaName);
                        sign.setLine(3, "");
                        break;
                    case DISABLED:
                        sign.setLine(0, ChatColor.DARK_GRAY + "[Disabled]");
                        sign.setLine(1, ChatColor.GRAY + "" + ChatColor.UNDERLINE + ChatColor.STRIKETHROUGH + "0m 0s");
                        sign.setLine(2, ChatColor.GRAY + arenaName);
                        sign.setLine(3, ChatColor.GRAY + "0/0/0");
                        break;
                }
                sign.update();
            }
        }
    }

    private static void save(){
        ThePlague.config.saveArenaConfig();
    }

    /**
     * The caches are cleared and then refilled from the config, so removed signs drop out and
     * unloaded worlds are dropped again. It assumes an arenas section exists.
     */
    public static void refreshSignList(){
        joinSigns.clear();
        statusSigns.clear();
        classSigns.clear();
        for(String arenaName:config.getConfigurationSection("arenas").getKeys(false)){
            joinSigns.putAll(getAllJoinSigns(arenaName));
            statusSigns.putAll(getAllStatusSigns(arenaName));
            classSigns.putAll(getAllClassSigns(arenaName));
        }
    }

    /**
     * Unlike the private overload, this searches only the map for the given kind, so a join sign
     * passed as STATUS returns null; a null signType throws from the switch.
     */
    public static String getArenaName(Location location, SignType signType){
        switch(signType){
            case CLASS:
                for(String arenaName:classSigns.keySet()){
                    ArrayList<Location> locs = classSigns.get(arenaName);
                    if(locs.contains(location)){
                        return arenaName;
                    }
                }
                break;
            case JOIN:
                for(String arenaName:joinSigns.keySet()){
                    ArrayList<Location> locs = joinSigns.get(arenaName);
                    if(locs.contains(location)){
                        return arenaName;
                    }
                }
                break;
            case STATUS:
                for(String arenaName:statusSigns.keySet()){
                    ArrayList<Location> locs = statusSigns.get(arenaName);
                    if(locs.contains(location)){
                        return arenaName;
                    }
                }
                break;
        }
        return null;
    }


    /**
     * Adds a sign to the class sign config.
     *
     * @param arenaName The name of the arena
     * @param signLocation The location of the class sign
     */
    public static void addClassSign(String arenaName, Location signLocation){
        // Works the same way as addStatusSign, but on the signs.class list.
        if(!Arena.arenaExists(arenaName)){return;}
        int x = signLocation.getBlockX();
        int y = signLocation.getBlockY();
        int z = signLocation.getBlockZ();
        World world = signLocation.getWorld();
        String parsed = x + "," + y + "," + z + "," + world.getName();
        List<String> currentLocs = config.getStringList("arenas." + arenaName + ".signs.class");
        if(currentLocs==null){
            currentLocs = new ArrayList<>();
        }
        currentLocs.add(parsed);
        config.set("arenas." + arenaName + ".signs.class", currentLocs);
        save();
        refreshSignList();
    }


    /**
     * Removes a class sign from the configuration
     *
     * @param arenaName The arena to remove the sign from
     * @param signLocation The sign location to remove
     */
    public static void removeClassSign(String arenaName, Location signLocation){
        if(!Arena.arenaExists(arenaName)){return;}
        int x = signLocation.getBlockX();
        int y = signLocation.getBlockY();
        int z = signLocation.getBlockZ();
        World world = signLocation.getWorld();
        String parsed = x + "," + y + "," + z + "," + world.getName();
        List<String> currentLocs = config.getStringList("arenas." + arenaName + ".signs.class");
        if(currentLocs==null){
            return;
        }
        // As with the other removals, only the first matching "x,y,z,world" string is removed.
        currentLocs.remove(parsed);
        config.set("arenas." + arenaName + ".signs.class", currentLocs);
        save();
        refreshSignList();
    }

    /**
     * Gets all class signs for an arena
     *
     * @param arenaName The arena to query
     * @return A map of the arena name to its class signs
     */
    public static HashMap<String, ArrayList<Location>> getAllClassSigns(String arenaName){
        // Parses the signs.class list the same way the other loaders do; these locations are used
        // only for lookups, since refreshSigns never draws class signs.
        HashMap<String, ArrayList<Location>> ret = new HashMap<>();
        if(!Arena.arenaExists(arenaName)){return ret;}
        if(config.getStringList("arenas." + arenaName + ".signs.class")==null){return ret;}
        ArrayList<Location> locs = new ArrayList<>();

        for(String parsedData:config.getStringList("arenas." + arenaName + ".signs.class")){
            String[] unparsed = parsedData.split(",");
            int x = Integer.parseInt(unparsed[0]);
            int y = Integer.parseInt(unparsed[1]);
            int z = Integer.parseInt(unparsed[2]);
            String worldName = unparsed[3];
            if(Bukkit.getWorld(worldName)==null){continue;}
            World w = Bukkit.getWorld(worldName);
            locs.add(new Location(w, x, y, z));
        }
        ret.put(arenaName, locs);
        return ret;
    }



    /**
     * Every scheduled run rewrites all cached join and status signs; the caches themselves are not
     * reloaded here.
     */
    public void run() {
        refreshSigns();
    }
}
