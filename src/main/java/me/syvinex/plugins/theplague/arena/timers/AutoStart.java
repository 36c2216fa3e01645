/*
 * Decides when an arena begins its startup countdown, and whether it still has enough players to
 * continue, by reading thresholds from the plugin config. The startup timer calls checkPlayerCount
 * on every tick of its countdown.
 */
package me.syvinex.plugins.theplague.arena.timers;

import me.syvinex.plugins.theplague.ThePlague;
import me.syvinex.plugins.theplague.arena.Arena;

public class AutoStart {
	
	private static ThePlague plugin = ThePlague.instance();

	public static void checkForStart(String arenaName) {
		int autoStartPlayers = plugin.getConfig().getInt("general.autoStartPlayers");
		int currentPlayers = Arena.getPlayerCount(arenaName);
		// A full arena gets a fixed 30-second countdown; otherwise, reaching autoStartPlayers uses
		// the configured autoStartWait.
		if (currentPlayers >= Arena.getMaxPlayers(arenaName)) {
			new ArenaStartupTimer(arenaName, 30, false).runTaskTimer(plugin, 20, 20);

			return;
		} else if (
				currentPlayers >= autoStartPlayers) {
			new ArenaStartupTimer(arenaName, plugin.getConfig().getInt
					("general.autoStartWait"), false).runTaskTimer(plugin, 20, 20);
		}
	}

	public static boolean checkPlayerCount(String arenaName) {
		int autoStartPlayers = plugin.getConfig().getInt("general.autoStartPlayers");
		int arenaPlayers = Arena.getPlayerCount(arenaName);
		// Returns true when either threshold is met.
		return arenaPlayers >= autoStartPlayers ||
				arenaPlayers >= Arena.getMaxPlayers(arenaName);
	}
}
