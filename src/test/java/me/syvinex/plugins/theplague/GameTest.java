/*
 * Plays whole games on arena A: joining and leaving, with position, items, level, food and game
 * mode saved and restored, the start countdown and auto-start, choosing the infected, infection
 * spread by kills and reduced by healing potions, both win conditions, stopping, quitting, and
 * spectating through a join sign. wait lets the given number of seconds pass, which drives the
 * countdowns and the game clock. Because the infected is not fixed, tests read the name with
 * chosen and give the other role to another player.
 */
package me.syvinex.plugins.theplague;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import standin.OnlinePlayer;

class GameTest extends PlagueTest {

    @Test
    void joinSavesThePlayerAndRefusesInvalidDisabledStartingRunningAndFullArenas() throws Exception {
        start();
        run(ARENA, "login Dave", "login Eve", "give Bob DIRT 5", "as Alice /plague create", "left Alice 50 64 50",
                "right Alice 51 64 51", "as Alice /plague create arena B");
        OnlinePlayer bob = player("Bob");
        bob.setLevel(7);
        bob.setFoodLevel(10);
        bob.setGameMode(GameMode.CREATIVE);
        // The counter reads players in the arena over maxPlayers.
        said(run("as Bob /plague join A"), "[Bob] Bob has joined! (1/10)");
        // Bob is sent to the lobby spawn 25,65,25.
        assertEquals("25,65,25", at("Bob"));
        assertEquals("", items("Bob"));
        // Joining clears the inventory and resets level to 0, food to 20 and game mode to
        // survival.
        assertEquals("0 20 SURVIVAL", bob.getLevel() + " " + bob.getFoodLevel() + " " + bob.getGameMode());
        // Joining again, even the same arena, is refused.
        said(run("as Bob /plague join A"), "[Bob] You are already in another arena!");
        // The console is not a player and cannot join.
        said(run("/plague join A"), "You must be a player to preform this command!");
        said(run("as Carol /plague join C"), "[Carol] That arena does not exist!");
        said(run("as Carol /plague join B"), "[Carol] Could not join arena because it is invalid!");
        said(run("/plague set enabled A false", "as Carol /plague join A"),
                "[Carol] Could not join arena becasue the arena is disabled!");

        // With maxPlayers 4 and donatorSlots 2 in CONFIG, ordinary players can fill only 4 - 2 = 2
        // places, so Dave is refused at 2 of 4.
        said(run("/plague set enabled A true", "/plague set maxPlayers A 4", "as Carol /plague join A"), "(2/4)");
        said(run("as Dave /plague join A"), "[Dave] Could not join arena because it is full!");
        // theplague.general.joinFull lets Dave take a reserved place.
        said(run("perm Dave theplague.general.joinFull", "as Dave /plague join A"), "[Dave] Dave has joined! (3/4)");
        // start begins a countdown, and joining during it is refused.
        said(run("/plague start A", "as Eve /plague join A"), "[Eve] Could not join arena because the game is starting!");
        // After 11 seconds the game is running and joining is refused differently.
        said(run("wait 11", "as Eve /plague join A"), "[Eve] Could not join arena because the game has already started!");
    }

    @Test
    void leaveRestoresThePlayer() throws Exception {
        start();
        run(ARENA, "tp Bob 100 64 100", "give Bob DIRT 5", "as Bob /plague join A", "as Carol /plague join A",
                "as Alice /plague create", "left Alice 50 64 50", "right Alice 51 64 51", "as Alice /plague create arena B",
                "as Alice /plague create lobby A");
        String left = run("as Bob /plague leave");
        // Carol sees the count drop to 1 while Bob gets only his own message.
        said(left, "[Bob] Left arena A!", "[Carol] Bob has left! (1/10)");
        notSaid(left, "[Bob] Bob has left!");
        // Bob's position and dirt from before joining are restored.
        assertEquals("100,64,100", at("Bob"));
        assertEquals("DIRT x5;", items("Bob"));
        // Leaving twice is refused.
        said(run("as Bob /plague leave"), "[Bob] You are not in an arena!");
    }

    @Test
    void aGameThatEveryPlayerLeftCanBeJoinedAgain() throws Exception {
        start();
        run(ARENA, GAME);
        // Once both players leave, one second lets the emptied game end, so the arena takes new
        // players.
        run("as Bob /plague leave", "as Carol /plague leave", "wait 1", "as Bob /plague join A", "as Bob /plague leave");
        said(run("as Carol /plague join A"), "[Carol] Carol has joined! (1/10)");
    }

    @Test
    void autoStartCountsDownAtEnoughPlayersWaitsWhenTheyDropAndUses30SecondsWhenFull() throws Exception {
        // Two players start the countdown, and no donator slots keep the full arena at 2 of 2.
        start(CONFIG.replace("autoStartPlayers: 10", "autoStartPlayers: 2").replace("donatorSlots: 2", "donatorSlots: 0"));
        run(ARENA);
        // autoStartWait 5 gives the countdown length.
        said(run("as Bob /plague join A", "as Carol /plague join A"), "[Bob] Game starting in 5 seconds!");
        // Dropping below autoStartPlayers stops the countdown and waits.
        said(run("wait 1", "as Carol /plague leave", "wait 1"), "[Bob] Waiting for players...");
        // No game begins after the old countdown's time.
        notSaid(run("wait 6"), "Here are your items");
        // A full arena starts with 30 seconds instead of autoStartWait.
        said(run("/plague set maxPlayers A 2", "as Carol /plague join A"), "[Carol] Carol has joined! (2/2)",
                "[Bob] Game starting in 30 seconds!");
        notSaid(run("wait 30"), "Here are your items");
        // The items come in the 31st second, as with start's 10 seconds taking 11 waits.
        said(run("wait 1"), "[Bob] Here are your items for Tank!");
    }

    @Test
    void startCountsDownTenSecondsThenChoosesTheInfectedAndGivesTheClasses() throws Exception {
        start();
        run(ARENA, "tp Bob 100 64 100");
        // Alice may start, but not with one player.
        said(run("as Alice /plague join A", "as Alice /plague start"), "[Alice] You cannot start an arena with only one player!");
        // Bob lacks the start permission.
        said(run("as Bob /plague join A", "as Bob /plague start"), "[Bob] You do not have permission to prefrom this command!");
        // A disabled arena cannot be started; it is re-enabled for the rest of the test.
        String disabled = run("/plague set enabled A false", "/plague start A", "/plague set enabled A true");
        said(disabled, "That arena is not enabled!");
        notSaid(disabled, "Starting arena A!");
        said(run("as Alice /plague start"), "[Alice] Starting game!", "[Bob] Game starting in 10 seconds!");
        // A second start during the countdown is refused.
        said(run("as Alice /plague start"), "[Alice] That arena is already starting!");
        // Ten seconds are not enough; the game begins in the eleventh.
        notSaid(run("wait 10"), "Here are your items");
        String game = run("wait 1");
        said(game, "[Alice] Here are your items for Tank!", "[Bob] Here are your items for Tank!");
        String infected = chosen(game);
        String uninfected = infected.equals("Bob") ? "Alice" : "Bob";
        // The other player is told the infected one starts fully infected.
        said(game, "[" + uninfected + "] " + infected + " is now 100% infected!");
        // The infected gets the enchanted wooden sword after tank's iron sword; the worn
        // chestplate is not among the contents.
        assertEquals("IRON_SWORD x1;WOOD_SWORD x1 DAMAGE_ALL 2;", items(infected));
        assertEquals("IRON_SWORD x1;", items(uninfected));
        // Bob is moved from 100,64,100 to the arena spawn, 5.5 read as 5.
        assertEquals("5,65,5", at("Bob"));
        // gameDuration 1 in CONFIG gives 1:00 on the sidebar, with the infected and uninfected
        // counts.
        said(run("wait 1", "look Bob"), "sidebar 1:00 left: Infected %: ", "Infected: 1 Players: 2 Uninfected: 1");
    }

    @Test
    void theConfiguredNumberOfStartersAreDistinctPlayers() throws Exception {
        // baseInfected 7 with 8 players must leave exactly 1 uninfected, so the 7 picks are
        // distinct.
        start(CONFIG.replace("baseInfected: 1", "baseInfected: 7"));
        run(ARENA, "login Dave", "login Eve", "login Fay", "login Gus", "login Hal");
        for (String name : "Alice Bob Carol Dave Eve Fay Gus Hal".split(" ")) {
            run("as " + name + " /plague join A");
        }
        // 13 seconds cover the 10-second countdown plus the start.
        said(run("/plague start A", "wait 13", "look Bob"), "Infected: 7 Players: 8 Uninfected: 1");
    }

    @Test
    void theClockWarnsAndTheUninfectedWinWhenTimeRunsOut() throws Exception {
        start();
        // GAME's four lines run after Bob is moved, so 100,64,100 is the place saved for him.
        said(run(ARENA, "tp Bob 100 64 100", GAME[0], GAME[1], GAME[2], GAME[3]), "Starting arena A!");
        // The first second of play warns with one minute left.
        said(run("wait 1"), "[Bob] 1 minutes untill the uninfected win!");
        String last = run("wait 50");
        said(last, "[Bob] 10 seconds untill the uninfected win!");
        // A warning comes at 10 seconds, but not each second below.
        notSaid(last, "9 seconds untill");
        // The clock reaching 0 after one minute makes the uninfected win.
        said(run("wait 11"), "[Carol] 0 seconds untill the uninfected win!", "[Carol] The uninfected win!");
        // Players stay at the arena spawn for a few seconds after the win.
        assertEquals("5,65,5", at("Bob"));
        run("wait 3");
        // Then they are returned to their saved places with their inventory restored, empty for
        // Bob.
        assertEquals("100,64,100", at("Bob"));
        assertEquals("", items("Bob"));
        // The ended arena is open again from 1 of 10.
        said(run("as Bob /plague join A"), "[Bob] Bob has joined! (1/10)");
    }

    @Test
    void theInfectedWinWhenEveryPlayerIsFullyInfected() throws Exception {
        start();
        String infected = chosen(run(ARENA, GAME));
        String other = infected.equals("Bob") ? "Carol" : "Bob";
        // Each kill adds 10%, so nine kills are short of full infection and the tenth reaches
        // 100%.
        for (int kill = 1; kill < 10; kill++) {
            notSaid(run("kill " + infected + " " + other), other + " is now 100% infected!");
        }
        said(run("kill " + infected + " " + other), "[" + infected + "] " + other + " is now 100% infected!");
        // A fully infected player also gets the enchanted wooden sword.
        assertTrue(items(other).endsWith("WOOD_SWORD x1 DAMAGE_ALL 2;"), items(other));
        // With every player fully infected, the infected win within the next second.
        said(run("wait 1"), "[Bob] The infected win!!", "[Carol] The infected win!!");
        // The other player had not been moved before joining, so he returns to 0,64,0.
        assertEquals("0,64,0", at(other));
        assertEquals("", items(infected));
    }

    @Test
    void stopEndsTheGameOrTheCountdownAndRestoresEveryone() throws Exception {
        start();
        String infected = chosen(run(ARENA, "tp Bob 100 64 100", "as Alice /plague join A", "as Bob /plague join A",
                "/plague start A", "wait 11"));
        // A potion effect is added so the test can check that stopping clears it.
        player("Bob").addPotionEffect(new PotionEffect(new PotionEffectType("SPEED")));
        said(run("as Bob /plague stop"), "[Bob] You do not have permission to prefrom this command!");
        // Alice is op and stops her own arena; every player there is told.
        said(run("as Alice /plague stop"), "[Bob] The game has been stopped!");
        assertEquals("100,64,100", at("Bob"));
        assertEquals("", items("Bob"));
        // Stopping removes active potion effects.
        assertTrue(player("Bob").getActivePotionEffects().isEmpty());

        run("as Alice /plague join A", "as Bob /plague join A");
        // Before a game starts, kills infect no one.
        notSaid(run("kill " + infected + " " + (infected.equals("Bob") ? "Alice" : "Bob")), "infected");
        run("/plague start A", "wait 3");
        // The console may stop an arena during its countdown, which sends the players out.
        said(run("/plague stop A"), "Stopping arena A!", "[Bob] Left arena A!");
        said(run("wait 2", "as Alice /plague join A", "as Bob /plague join A"), "[Bob] Bob has joined! (2/10)");
        // The stopped countdown starts no game later and prints no exception.
        notSaid(run("wait 9"), "Here are your items", "exception");
    }

    @Test
    void aKillByTheInfectedSpreadsTheInfectionUpTo100() throws Exception {
        start();
        List<String> players = new ArrayList<String>(Arrays.asList("Alice", "Bob", "Carol"));
        String infected = chosen(run(ARENA, "as Alice /plague join A", GAME[0], GAME[1], GAME[2], GAME[3]));
        players.remove(infected);
        String other = players.get(0);
        String third = players.get(1);
        // A kill of the infected by another player spreads nothing and shows no death message.
        notSaid(run("kill " + other + " " + infected), "infected", "was slain");
        // The first kill infects the victim and shows a death message to the other players in the
        // arena.
        said(run("kill " + infected + " " + other), "[" + other + "] You have been killed by " + infected
                + " and have become infected!", "[" + third + "] [Death] " + other + " was slain by " + infected);
        // The second kill reports the infection spreading.
        said(run("kill " + infected + " " + other), "[" + other + "] The infection is spreading!");
        for (int kill = 3; kill < 10; kill++) {
            notSaid(run("kill " + infected + " " + other), "100% infected");
        }
        said(run("kill " + infected + " " + other), "[" + third + "] " + other + " is now 100% infected!");
        assertTrue(items(other).endsWith("WOOD_SWORD x1 DAMAGE_ALL 2;"), items(other));
        // Kills after 100% announce nothing more.
        notSaid(run("kill " + infected + " " + other, "kill " + infected + " " + other), "100% infected");
        // No second wooden sword is given.
        assertEquals("IRON_SWORD x1;WOOD_SWORD x1 DAMAGE_ALL 2;", items(other));
        // The fully infected player counts among the infected, leaving the third as the one
        // uninfected.
        said(run("wait 1", "look " + other), "Infected %: 100 Infected: 2 Players: 3 Uninfected: 1");
    }

    @Test
    void aHealingPotionTakes10PercentOffDownTo0ButNotAt100() throws Exception {
        start();
        String infected = chosen(run(ARENA, GAME));
        String other = infected.equals("Bob") ? "Carol" : "Bob";
        run("kill " + infected + " " + other);
        player(other).setItemInHand(new ItemStack(Material.POTION, 1, (short) 8197));
        // After one kill at 10%, the potion takes 10% off and leaves an empty bottle.
        said(run("drink " + other), "[" + other + "] That potion healed you by 10%!");
        assertEquals(Material.GLASS_BOTTLE, player(other).getItemInHand().getType());
        player(other).setItemInHand(new ItemStack(Material.POTION, 1, (short) 8261));
        // A second potion takes another 10% but stops at 0: 10 - 10 - 10 stays 0.
        said(run("drink " + other), "healed you by 10%!");
        // From 0, ten more kills are again needed for 100%, which proves the floor.
        for (int kill = 1; kill < 10; kill++) {
            notSaid(run("kill " + infected + " " + other), "100% infected");
        }
        said(run("kill " + infected + " " + other), other + " is now 100% infected!");
        player(other).setItemInHand(new ItemStack(Material.POTION, 1, (short) 8197));
        // At 100% a potion is refused.
        said(run("drink " + other), "[" + other + "] This potion won't help you know!");
        player(infected).setItemInHand(new ItemStack(Material.POTION, 1, (short) 8194));
        // A potion with another damage value, drunk by the infected, gives no potion message.
        notSaid(run("drink " + infected), "potion");
    }

    @Test
    void aPlayerWhoDiesInAnArenaRespawnsAtTheArenaSpawn() throws Exception {
        start();
        run(ARENA, "login Dave", "as Bob /plague join A", "tp Bob 50 64 50", "tp Dave 50 64 50");
        // Both die outside the arena region.
        run("kill Carol Bob", "kill Carol Dave");
        // Bob, in the arena, respawns at the arena spawn.
        assertEquals("5,65,5", at("Bob"));
        // Dave is in no arena and respawns at 0,64,0.
        assertEquals("0,64,0", at("Dave"));
    }

    @Test
    void quittingOrBeingKickedLeavesTheArena() throws Exception {
        start();
        run(ARENA, "tp Bob 100 64 100", "give Bob DIRT 5", "login Dave",
                "as Bob /plague join A", "as Carol /plague join A", "as Dave /plague join A");
        OnlinePlayer bob = player("Bob");
        // Quitting leaves the arena and tells the rest with the new count.
        said(run("quit Bob"), "[Carol] Bob has left! (2/10)", "Bob left the game");
        // The player object of Bob, now offline, already has his position and dirt restored.
        assertEquals("100,64,100 DIRT x5", (int) bob.getLocation().getX() + ",64,100 " + bob.getInventory().getItem(0));
        // Being kicked leaves the arena as quitting does.
        said(run("kick Carol"), "[Dave] Carol has left! (1/10)", "Carol left the game");
        // A player who quit can log in and join again.
        said(run("login Bob", "as Bob /plague join A"), "[Bob] Bob has joined! (2/10)");
        // Eve, in no arena, right-clicks the join sign of the running game.
        run("sign Alice 40 64 40 [ThePlague]|join|A|", "wait 3", "/plague start A", "wait 11", "login Eve", "right Eve 40 64 40");
        // Quitting a spectator leaves the arena as well.
        said(run("quit Eve"), "[Eve] Left arena A!");
        // Stopping sends the remaining players out.
        said(run("/plague stop A"), "[Dave] Left arena A!");
    }

    @Test
    void spectatorsAreHiddenFromThePlayersAndRestoredWhenTheGameEnds() throws Exception {
        start();
        run(ARENA, "login Eve", "tp Eve 90 64 90", "give Eve DIRT 3", "sign Alice 40 64 40 [ThePlague]|join|A|", "wait 3",
                "as Alice /plague join A", "as Bob /plague join A", "/plague start A", "wait 11");
        // Right-clicking a join sign while the game runs makes the player a spectator.
        said(run("right Eve 40 64 40"), "[Eve] Now Spectating");
        // Players in the game cannot see the spectator.
        assertFalse(player("Bob").canSee(player("Eve")));
        // The spectator is moved to the arena spawn with an empty inventory.
        assertEquals("5,65,5", at("Eve"));
        assertEquals("", items("Eve"));
        said(run("as Alice /plague stop"), "[Eve] Left arena A!");
        // Stopping shows the spectator again and restores position and items.
        assertTrue(player("Bob").canSee(player("Eve")));
        assertEquals("90,64,90", at("Eve"));
        assertEquals("DIRT x3;", items("Eve"));

        // Starts a new game and makes Eve a spectator again.
        String[] spectate = {"as Alice /plague join A", "as Bob /plague join A", "/plague start A", "wait 11", "right Eve 40 64 40"};
        // A console stop sends the spectator out and shows her to the players.
        said(run(spectate, "/plague stop A"), "[Eve] Left arena A!");
        assertTrue(player("Bob").canSee(player("Eve")));
        // The game emptied of its players also ends and sends the spectator out.
        said(run(spectate, "as Alice /plague leave", "as Bob /plague leave", "wait 1"), "[Eve] Left arena A!");
        // Stopping the whole server sends the spectator back to her saved place.
        said(run(spectate, "stop"), "[Eve] Left arena A!");
        assertEquals("90,64,90", at("Eve"));
    }
}
