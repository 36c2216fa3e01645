package me.syvinex.plugins.theplague.arena.infection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import me.syvinex.plugins.theplague.ThePlague;
import me.syvinex.plugins.theplague.arena.Arena;
import me.syvinex.plugins.theplague.utils.ChatHelper;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * All state is static and shared by every arena. Players are keyed by name.
 */
public class Infection {

	/**
	 * Maps player name to infection percent. Having an entry counts as infected for isInfected,
	 * even when the value is 0.
	 */
	public static HashMap<String, Integer> infected = new HashMap<String, Integer>();

	/**
	 * Checks if a user has an entry in the infection table
	 * @param playerName The name of the player to check
	 * @return True if the player has an infection entry
	 */
	public static boolean isInfected(String playerName){
		return infected.containsKey(playerName);
	}
	
	/**
	 * Add an infection percent to a user
	 * @param playerName The name of the player
	 * @param percent The percent to increase by
	 */
	public static void addInfectionPercent(String playerName, int percent){
		
		// A player with no entry starts from 0 before the increase is applied.
		if(infected.get(playerName) == null){
			infected.put(playerName, 0);
		}
		
		int currentPercentage = infected.get(playerName);
		
		int newPercentage = currentPercentage + percent;
		
		// Capped at 100, e.g. 90 + 20 stores 100.
		if(newPercentage > 100) newPercentage = 100;
		
		infected.put(playerName, newPercentage);
		
		
		// The new value is always stored. The announcement and sword happen only for players
		// currently in an arena.
		if(Arena.getCurrentArena(Bukkit.getPlayerExact(playerName)) == null) return;
		
		// Only a player who reaches 100 now is announced and armed, not one who was at 100 already.
		if(newPercentage == 100 && currentPercentage < 100){
			//This player is now 100 percent infected
			Arena.sendMessageToArena(Arena.getCurrentArena(Bukkit.getPlayerExact(playerName)), ChatColor.GOLD + playerName + " is now 100% infected!");
			
			//Give the user a wooden sword with sharpness 2
			ItemStack sword = new ItemStack(Material.WOOD_SWORD);
			sword.addEnchantment(Enchantment.DAMAGE_ALL, 2);
			Bukkit.getPlayerExact(playerName).getInventory().addItem(sword);
		}
	}
	
	/**
	 * Subtract a percent of infection from a user's plague level
	 * @param playerName The name of the player
	 * @param percent The percent to subtract (i.e: 50 is 50%)
	 */
	public static void subtractInfectedPercent(String playerName, int percent){
		
		// Requires an existing entry; unboxing a missing one throws NullPointerException.
		int currentPercentage = infected.get(playerName);
		
		int newPercentage = currentPercentage - percent;
		
		// Floored at 0. The entry is kept, so isInfected stays true.
		if(newPercentage <= 0) newPercentage = 0;
		
		infected.put(playerName, newPercentage);
	}
	
	/**
	 * Set the player's infection to a certain value
	 * @param playerName The name of the player
	 * @param percent The percent to set the player's infection to
	 */
	public static void setInfectedPercent(String playerName, int percent){
		// Stored without clamping. Only a value of exactly 100 triggers the announcement and
		// sword.
		infected.put(playerName, percent);
		
		if(Arena.getCurrentArena(Bukkit.getPlayerExact(playerName)) == null) return;
		
		if(percent == 100){
			Arena.sendMessageToArena(Arena.getCurrentArena(Bukkit.getPlayerExact(playerName)), ChatColor.GOLD + playerName + " is now 100% infected!");
			
			//Give the user a wooden sword with sharpness 2
			ItemStack sword = new ItemStack(Material.WOOD_SWORD);
			sword.addEnchantment(Enchantment.DAMAGE_ALL, 2);
			Bukkit.getPlayerExact(playerName).getInventory().addItem(sword);
		}
	}
	
	/**
	 * Returns a user's current infection level
	 * @param playerName The name of the player
	 * @return The player's current infection percentage
	 */
	public static int getInfectedPercent(String playerName){
		// A player with no entry reads as 0.
		if(infected.get(playerName) == null) return 0;
		return infected.get(playerName);
	}
	
	/**
	 * Get all the players in an arena that is infected
	 * @param arenaName The name of the arena to retrieve the player's from
	 * @return A list of users that are infected
	 */
	public static HashSet<String> getInfected(String arenaName){
		HashSet<String> inf = new HashSet<String>();
		
		//Iterate over a copy of the infected players so entries can be removed
		for(String playerName : new ArrayList<String>(infected.keySet())){
			Player player = Bukkit.getPlayerExact(playerName);
			//If the player is not online, remove him/her from the map
			if(player == null){
				infected.remove(playerName);
				continue;
			}
			//Skip players who are not in an arena
			if(Arena.getCurrentArena(player) == null) continue;
			// Players at 0 percent are not counted as infected.
			if(Arena.getCurrentArena(player).equalsIgnoreCase(arenaName) && getInfectedPercent(playerName) != 0){
				inf.add(playerName);
			}
		}
		
		return inf;
	}
	
	/**
	 * Check if 100% of the arena is infected
	 * @param arenaName The name of the arena to check
	 * @return True if every player in the arena is fully infected
	 */
	public static boolean oneHundredPercentInfected(String arenaName){
		HashSet<String> inf = new HashSet<String>();
		
		//Iterate over the online players
		for(Player player : Bukkit.getOnlinePlayers()){
			if(player == null) continue;
			//Skip players who are not in an arena
			if(Arena.getCurrentArena(player) == null) continue;
			if(Arena.getCurrentArena(player).equalsIgnoreCase(arenaName) && getInfectedPercent(player.getName()) >= 100){
				inf.add(player.getName());
			}
		}
		
		// Only players at 100 or more are counted, so any partly infected player makes this false.
		return (inf.size() == Arena.getPlayerCount(arenaName));
		
	}
	
	/**
	 * Clear the infection for all players in an arena
	 * @param arenaName The name of the arena
	 */
	public static void clearInfected(String arenaName){
		// Keys are copied so entries can be removed during the loop.
		ArrayList<String> infectedClone = new ArrayList<String>(infected.keySet());
		for(String playerName : infectedClone){
			Player player = Bukkit.getPlayerExact(playerName);
			if(player == null) continue;
			if(Arena.getCurrentArena(player) == null) continue;
			if(Arena.getCurrentArena(player).equalsIgnoreCase(arenaName)){
				//Remove them from the infection table
				System.out.println(Arena.getCurrentArena(player).equalsIgnoreCase(arenaName));
				infected.remove(playerName);
			}
		}
	}
	
	/**
	 * Clear all infection for a certain player
	 * @param player The player to clear
	 */
	public static void clearInfectedPlayer(Player player){
		infected.remove(player.getName());
	}

	/**
	 * Selects a number of random people to be the infected starters
	 * @param arenaName The name of the arena
	 */
	public static void gameStart(String arenaName){
		//Clear any current infection
		clearInfected(arenaName);
		//The number of players to make the infected
		int baseInfected = ThePlague.instance().getConfig().getInt("general.baseInfected");
		//The number of players in the arena for the current game
		int arenaPlayers = Arena.getPlayerCount(arenaName);
		
		// If the configured starter count is not below the player count, exactly one starter is
		// used, e.g. 3 configured with 3 players gives 1.
		if(baseInfected >= arenaPlayers) baseInfected = 1;
		
		HashSet<String> players = Arena.getArenaPlayers(arenaName);
		
		String[] playerNames = players.toArray(new String[players.size()]);
		
		// Shuffled once and taken in order, so the starters are baseInfected distinct players.
		Collections.shuffle(Arrays.asList(playerNames));
		
		for(int i = 0; i < baseInfected; i++){
			String chosen = playerNames[i];
			ChatHelper.sendToPlayer(chosen, ChatColor.GOLD + "You have been chosen to be the infected!");
			setInfectedPercent(chosen, 100);
		}
	}
 	
}
