package me.syvinex.plugins.theplague.arena.timers;

import me.syvinex.plugins.theplague.ThePlague;
import me.syvinex.plugins.theplague.arena.Arena;
import me.syvinex.plugins.theplague.arena.ArenaState;
import me.syvinex.plugins.theplague.arena.classes.Classes;
import me.syvinex.plugins.theplague.arena.infection.Infection;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Class which handles the actual starting process and starts
 * the main game timer when the countdown ends.
 * NOT to be confused with AutoStart, which is the class
 * that determines when the game should start.
 *
 */

public class ArenaStartupTimer extends BukkitRunnable {
	private int time;
	private String arenaName;
	private boolean ignorePlayerCount;
	/**
	 * 
	 * @param arenaName The name of the arena to start up
	 * @param time Time in seconds to wait for before starting up the main timer and such.
	 * @param ignorePlayerCount If set to true, the timer will disregard the
	 * player count and start the arena even if the required number is not met.
	 */
	public ArenaStartupTimer(String arenaName, int time, boolean ignorePlayerCount) {
		this.arenaName = arenaName;
		this.time = time;
		this.ignorePlayerCount = ignorePlayerCount;
		// The constructor announces the countdown and sets STARTING before the first run.
		Arena.sendMessageToArena(arenaName, ChatColor.AQUA + "Game starting in " +
				time + " seconds!");
		Arena.setArenaState(arenaName, ArenaState.STARTING);
	}
	public void run() {
		// An empty arena ends the countdown at once, even a forced one.
		if(Arena.getPlayerCount(arenaName) == 0) {
			super.cancel();
			return;
		}
		// The game starts on the run after time reaches 0. A 30-second countdown starts on its
		// 31st run.
		if(time > 0) {

			// The player count is checked again every tick unless the start is forced. Falling
			// below the threshold sends the arena back to IDLE.
			if(AutoStart.checkPlayerCount(arenaName) == false && 
					ignorePlayerCount == false) {
				Arena.sendMessageToArena(arenaName, ChatColor.GOLD + "Waiting for players...");
				Arena.playSoundToArena(arenaName, Sound.NOTE_PLING, 0.5f, 0.5f);
				Arena.setArenaTimer(arenaName, 0);
				Arena.setArenaState(arenaName, ArenaState.IDLE);
				super.cancel();
				//Shut down because we don't have the required amount of players
				return;
			}

			// With a 30-second countdown, this repeats the constructor's announcement on the first
			// run.
			if(time == 30) {
				Arena.sendMessageToArena(arenaName, ChatColor.AQUA + "The game starts in 30 seconds!");
			}

			if(time <=10) {
				Arena.sendMessageToArena(arenaName, ChatColor.AQUA + "Starting in " +
						time + " seconds!");
				Arena.playSoundToArena(arenaName, Sound.NOTE_PLING, 1, 1);
			}
			Arena.setArenaTimer(arenaName, time);
			time--;
		} else {
			// Cancelled first so this runnable never starts the game twice.
			super.cancel();
			Arena.setRunning(arenaName, true);
			Classes.loadGame(arenaName);
			Infection.gameStart(arenaName);
			for(String playerName : Arena.getArenaPlayers(this.arenaName)) {
				if(Bukkit.getServer().getPlayerExact(playerName) != null) {
					Arena.teleportToArenaSpawn(Bukkit.getPlayerExact(playerName));
					// Each online player who is teleported hears the sound once.
					Bukkit.getPlayerExact(playerName).playSound(Bukkit.getPlayerExact(playerName).getLocation(), Sound.NOTE_PLING, 1, 3);
				}
			}


			// gameDuration is read in minutes and converted to seconds, so 5 becomes 300.
			ArenaClock arenaClock = new ArenaClock(ThePlague.instance()
					.getConfig().getInt("general.gameDuration") * 60,
					arenaName);

			arenaClock.runTaskTimer(ThePlague.getPlugin(), 20, 20);  
			arenaName = null;
		}
	}



}
