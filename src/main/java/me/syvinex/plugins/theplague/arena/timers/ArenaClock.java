/*
 * Counts a running arena's game down one step per run, from the given number of seconds to below
 * zero. The startup timer in this package schedules it every 20 ticks once its countdown ends.
 * Each run first resets the arena if no players are left, then sends countdown messages and checks
 * whether Infection reports everyone infected. It then rebuilds each player's sidebar with the
 * time left and infection counts, and publishes the current value through Arena.setArenaTimer.
 * Once time drops below zero it declares the uninfected winners, schedules endGame three seconds
 * later and cancels itself.
 */
package me.syvinex.plugins.theplague.arena.timers;

import java.util.Random;

import me.syvinex.plugins.theplague.ThePlague;
import me.syvinex.plugins.theplague.arena.Arena;
import me.syvinex.plugins.theplague.arena.ArenaState;
import me.syvinex.plugins.theplague.arena.infection.Infection;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

/**
 * General Game Timer which handles every small thing from the moment the game is set to
 * running to the end of its time limit.
 * 
 *         Handles a lot of things:
 *         - Ending game
 *         - Checking player win statuses
 *         - Running time message.
 *         - Scoreboard etc.
 *
 */

public class ArenaClock extends BukkitRunnable {

    /**
     * Seconds left; it counts down to -1, and reaching -1 is what triggers the uninfected-win
     * branch.
     */
    private int time;
    private String arenaName;

    /**
     * 
     * @param time Time in seconds to run the game for.
     */

    public ArenaClock(int time, String arenaName) {

        this.time = time;
        this.arenaName = arenaName;
        // Constructing the clock already marks the arena RUNNING, before it is scheduled.
        Arena.setArenaState(arenaName, ArenaState.RUNNING);

    }

    public void run() {


        if (time >= 0) {


            // An emptied arena is set back to IDLE with a zero timer and no infected players or
            // spectators, and the clock stops without declaring a winner.
            if (Arena.getArenaPlayers(arenaName).size() == 0) {
				//No players left, so stop the timer and clean up the arena
				super.cancel();
				Arena.clearSpectators(arenaName);
				Arena.setArenaState(arenaName, ArenaState.IDLE);
				Arena.setArenaTimer(arenaName, 0);
				Infection.clearInfected(arenaName);
				Arena.setRunning(arenaName, false);
				arenaName = null;
				return;
			}
            // Covers the final ticks from 10 down to 0, with one message and one sound per second.
            if (time <= 10) {
                Arena.sendMessageToArena(arenaName, ChatColor.RED + "" + time +
                		" seconds untill the uninfected win!");
                Arena.playSoundToArena(arenaName, Sound.NOTE_PLING, 1, 1);
            }
            if (Infection.oneHundredPercentInfected(arenaName)) {
                Infection.clearInfected(arenaName);
                Arena.sendMessageToArena(arenaName, ChatColor.GOLD + "The infected win!!");
                Arena.endGame(arenaName);

            }
            // A time of 0 also passes this test, so the last tick also announces "0 minutes".
            if (time % 60 == 0) {
                Arena.sendMessageToArena(arenaName, ChatColor.GOLD + "" + (time / 60) +
                		" minutes untill the uninfected win!");
            }
            // For example, time 125 gives mins 2 and secs 5, secsDisp is padded to "05", and the
            // sidebar title reads "2:05 left".
            int mins = time / 60;
            int secs = time - (mins * 60);
            String secsDisp = Integer.toString(secs);
            if (secsDisp.length() < 2) {
                secsDisp = "0" + secs;
            }
            for (String playerName : Arena.getArenaPlayers(arenaName)) {
                ScoreboardManager scoreboardManager = Bukkit.getScoreboardManager();
                // A fresh scoreboard is built for each player on every run and handed to that
                // player at the end of the loop.
                Scoreboard scoreboard = scoreboardManager.getNewScoreboard();
                Objective objective;
                if (scoreboard.getObjective(playerName + "-stats") == null) {
                    objective =
                            scoreboard.registerNewObjective(playerName + "-stats", "dummy");
                } else {
                    objective = scoreboard.getObjective(playerName + "-stats");
                }
                objective.setDisplaySlot(DisplaySlot.SIDEBAR);
                objective.setDisplayName(ChatColor.GREEN + "" + mins + ":" + secsDisp
                        + " left");

                Random r = new Random();

                // nextInt(10) > 7 holds only for 8 or 9, so an infected player under 100 percent
                // gains 0 to 4 percent on about one run in five.
                if (r.nextInt(10) > 7 && Infection.isInfected(playerName)
                        && Infection.getInfectedPercent(playerName) < 100) {
                    Infection.addInfectionPercent(playerName, r.nextInt(5));
                }
                // Each sidebar line is a Score keyed by an offline-player entry named after its
                // label.
                Score infectedPercent =
                        objective.getScore(Bukkit
                                .getOfflinePlayer(ChatColor.RED + "Infected %: "));
                infectedPercent.setScore(Infection.getInfectedPercent(playerName));

                Score infectedPlayers =
                        objective.getScore(Bukkit
                                .getOfflinePlayer(ChatColor.RED + "Infected: "));
                infectedPlayers.setScore(Infection.getInfected(arenaName).size());

                Score totalPlayers =
                        objective.getScore(Bukkit.getOfflinePlayer(ChatColor.GREEN
                                + "Players: "));
                totalPlayers.setScore(Arena.getPlayerCount(arenaName));

                Score uninfectedPlayers =
                        objective.getScore(Bukkit.getOfflinePlayer(ChatColor.GREEN
                                + "Uninfected: "));
                // The uninfected count is total players minus the infected count just stored; for
                // example, 8 players with 3 infected shows 5.
                uninfectedPlayers.setScore(Arena.getPlayerCount(arenaName)
                        - infectedPlayers.getScore());

                Player player = Bukkit.getPlayerExact(playerName);
                player.setScoreboard(scoreboard);

            }
            // Publishes the remaining seconds before decrementing, so Arena sees the value shown
            // this run.
            Arena.setArenaTimer(arenaName, time);
            time--;
        } else {

            // Reached on the run after the tick where time was 0.
            Arena.sendMessageToArena(arenaName, ChatColor.GOLD + "The uninfected win!");
            Infection.clearInfected(arenaName);
            // Waits 60 ticks, three seconds at 20 ticks per second, before endGame and IDLE; the
            // inner run then sets the outer clock's arenaName to null.
            new BukkitRunnable() {

                public void run() {
                    Arena.endGame(arenaName);
                    Arena.setArenaState(arenaName, ArenaState.IDLE);
                    arenaName = null;
                }
            }.runTaskLater(ThePlague.instance(), 60);
            super.cancel();


        }
    }

}
