/*
 * Drives the plugin's sign features through scripted server lines and checks three things: the
 * sign text, the chat output and the saved arenas.yml. Each test calls start() before its
 * run(ARENA, ...) setup. It then feeds lines such as "sign", "block", "right", "break" and "wait",
 * and matches their printed output with said and notSaid. Sign registrations reach arenas.yml only
 * after a "wait", so the file checks follow one.
 */
package me.syvinex.plugins.theplague;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class SignsTest extends PlagueTest {

    /**
     * A sign counts when its first line is [ThePlague] or [plague], and its action matches in any
     * case (join, STATUS). Its fourth line is kept. Both signs at 40 and 41 are rewritten at once,
     * yet arenas.yml lists no join sign until the wait of 3.
     */
    @Test
    void aSignIsParsedAndRegisteredOrMarked() throws Exception {
        start();
        run(ARENA);
        said(run("sign Alice 40 64 40 [ThePlague]|join|A|"), "40,64,40 SIGN_POST [Join Sign|Created|Successfully!|]");
        said(run("sign Alice 41 64 40 [plague]|STATUS|A|note"), "41,64,40 SIGN_POST [Status Sign|Created|Successfully!|note]");
        assertEquals(Collections.emptyList(), file("arenas.yml").getStringList("arenas.A.signs.join"));
        run("wait 3");
        assertEquals(Arrays.asList("40,64,40,world"), file("arenas.yml").getStringList("arenas.A.signs.join"));
        assertEquals(Arrays.asList("41,64,40,world"), file("arenas.yml").getStringList("arenas.A.signs.status"));

        // The class sign's list is checked right after placing it, with no further wait, and its
        // creator also gets a chat line naming the arena.
        said(run("sign Alice 42 64 40 [ThePlague]|class|A|"), "[Alice] Created a class sign for arena A!",
                "42,64,40 SIGN_POST [Right Click|to choose|a class!|]");
        assertEquals(Arrays.asList("42,64,40,world"), file("arenas.yml").getStringList("arenas.A.signs.class"));
        // An unknown action (leave) and an unknown arena (Z) each turn the sign into an error
        // under the header. A sign whose first line is no plugin header stays as typed.
        said(run("sign Alice 43 64 40 [ThePlague]|leave|A|"), "43,64,40 SIGN_POST [[ThePlague]|Invalid|sign args!|]");
        said(run("sign Alice 44 64 40 [ThePlague]|join|Z|"), "44,64,40 SIGN_POST [[ThePlague]|Arena doesn't|exist!|]");
        said(run("sign Alice 45 64 40 Shop|join|A|"), "45,64,40 SIGN_POST [Shop|join|A|]");
        // Neither the error signs nor the plain sign is registered: after a second wait the join
        // list still holds only one entry.
        run("wait 3");
        assertEquals(1, file("arenas.yml").getStringList("arenas.A.signs.join").size());
    }

    /**
     * Join and status signs redraw from their arena's state, so each placement or setting change
     * is followed by a wait before the blocks are read. Arena B, made from new corners, shows as
     * invalid on its join sign instead of a player count.
     */
    @Test
    void joinAndStatusSignsShowTheArenasState() throws Exception {
        start();
        run(ARENA, "as Alice /plague create", "left Alice 50 64 50", "right Alice 51 64 51", "as Alice /plague create arena B",
                "sign Alice 40 64 40 [ThePlague]|join|A|", "sign Alice 41 64 40 [ThePlague]|status|A|",
                "sign Alice 42 64 40 [ThePlague]|join|B|", "wait 3.5");
        said(run("block 40 64 40", "block 41 64 40", "block 42 64 40"), "[[Join]|A|Players:|0/10]",
                "[Waiting...|0m 0s|A|]", "[[ThePlague]|Arena|B|is invalid!]");
        // Disabling A switches both signs to [Disabled], the status sign with 0m 0s and 0/0/0.
        said(run("/plague set enabled A false", "wait 0.5", "block 40 64 40", "block 41 64 40"),
                "[[Disabled]|A|This arena|is disabled!]", "[[Disabled]|0m 0s|A|0/0/0]");
        said(run("/plague set enabled A true", "/plague set maxPlayers A 3", "as Bob /plague join A", "wait 0.5",
                "block 40 64 40"), "[[Full]|A|Players:|1/3]");
        // Carol needs theplague.general.joinFull to get in. After /plague start and 3.5 seconds,
        // both signs show Starting with 8 seconds left. Ten seconds later they show Running with
        // 59 seconds, and the join sign offers spectating.
        said(run("perm Carol theplague.general.joinFull", "as Carol /plague join A", "/plague start A", "wait 3.5", "block 40 64 40", "block 41 64 40"),
                "[[Starting]|A|0m 8s|2/3]", "[Starting...|0m 8s|A|]");
        said(run("wait 10", "block 40 64 40", "block 41 64 40"), "[[Running]|Click to|spectate|0m 59s]",
                "[Running...|0m 59s|A|2/1/3]");
    }

    /**
     * Breaking a registered sign removes it from arenas.yml and tells the breaker. Bob's break at
     * 22,64,22 is cancelled and sends no Removed line. So after Alice breaks 40,64,40 the join
     * list holds just 22,64,22.
     */
    @Test
    void breakingARegisteredSignUnregistersIt() throws Exception {
        start();
        run(ARENA, "sign Alice 40 64 40 [ThePlague]|join|A|", "sign Alice 22 64 22 [ThePlague]|join|A|",
                "sign Alice 41 64 40 Shop|||", "wait 3");
        String protectedSign = run("break Bob 22 64 22");
        said(protectedSign, "break cancelled");
        notSaid(protectedSign, "Removed");
        said(run("break Alice 40 64 40"), "[Alice] Removed join sign!", "break done");
        assertEquals(Arrays.asList("22,64,22,world"), file("arenas.yml").getStringList("arenas.A.signs.join"));
        // A plain Shop sign breaks without a Removed line, while a class sign is dropped from its
        // own class list the same way as a join sign.
        notSaid(run("break Alice 41 64 40"), "Removed");
        run("sign Alice 42 64 40 [ThePlague]|class|A|");
        said(run("break Alice 42 64 40"), "[Alice] Removed class sign!");
        assertEquals(Collections.emptyList(), file("arenas.yml").getStringList("arenas.A.signs.class"));
    }

    /**
     * A join sign refuses when the arena is disabled. Otherwise it joins the player, moves them to
     * 25,65,25 and shows the count against maxPlayers: 1/10, then 2/4 after the change.
     */
    @Test
    void rightClickingAJoinSignJoinsRefusesOrSpectates() throws Exception {
        start();
        run(ARENA, "login Dave", "login Eve", "sign Alice 40 64 40 [ThePlague]|join|A|", "wait 3");
        said(run("/plague set enabled A false", "right Bob 40 64 40"), "[Bob] This arena is disabled!");
        said(run("/plague set enabled A true", "right Bob 40 64 40"), "[Bob] Bob has joined! (1/10)");
        assertEquals("25,65,25", at("Bob"));

        said(run("/plague set maxPlayers A 4", "right Carol 40 64 40"), "[Carol] Carol has joined! (2/4)");
        // At maxPlayers 4, Dave is refused until he holds theplague.general.joinFull. After that
        // he joins as 3/4.
        said(run("right Dave 40 64 40"), "[Dave] This arena is full!");
        said(run("perm Dave theplague.general.joinFull", "right Dave 40 64 40"), "[Dave] Dave has joined! (3/4)");
        // Once the game has started, Eve cannot join. Eleven seconds on, the same click from
        // 90,64,90 makes her a spectator at 5,65,5 rather than a player.
        said(run("/plague start A", "right Eve 40 64 40"), "[Eve] Could not join arena!");
        String spectating = run("wait 11", "tp Eve 90 64 90", "right Eve 40 64 40");
        said(spectating, "[Eve] Now Spectating");
        notSaid(spectating, "Eve has joined");
        assertEquals("5,65,5", at("Eve"));
    }

    /**
     * The chooser lists Tank first, then the three classes added here in the order they were
     * added. vip and heavy_tank are donator classes, and Bob holds only the heavy_tank permission.
     */
    @Test
    void aClassSignOpensTheChooserAndTheChosenClassIsGiven() throws Exception {
        start();
        run(ARENA, "give Alice BOW", "as Alice /plague class add scout", "as Alice /plague class link scout A",
                "as Alice /plague class add vip", "as Alice /plague class donator vip true", "as Alice /plague class link vip A",
                "as Alice /plague class add heavy_tank", "as Alice /plague class donator heavy_tank true", "as Alice /plague class link heavy_tank A",
                "perm Bob theplague.class.heavy_tank", "sign Alice 42 64 40 [ThePlague]|class|A|");
        // A class sign works only for a player already in an arena.
        said(run("right Bob 42 64 40"), "[Bob] You are not in an arena!");
        run("perm Carol theplague.general.joinFull", "as Carol /plague join A", "right Carol 42 64 40");
        said(run("as Bob /plague join A", "right Bob 42 64 40", "look Bob"),
                "open inventory \"Choose your class:\": [0] IRON_SWORD x1 \"Tank\" [1] IRON_SWORD x1 \"Scout\" [2] IRON_SWORD x1 \"Vip\" [3] IRON_SWORD x1 \"Heavy Tank\"");
        // The donator class Bob may not use carries the lore "Donators only!" in code 4
        // (DARK_RED). The one he has permission for carries no lore.
        assertEquals(Arrays.asList("\u00a74Donators only!"), player("Bob").getOpenInventory().getItem(2).getItemMeta().getLore());
        assertNull(player("Bob").getOpenInventory().getItem(3).getItemMeta().getLore());
        // Slot 2 is refused, then slot 1 picks Scout, closes the chooser and defers the items to
        // game start.
        said(run("click Bob 2"), "[Bob] That class is for donators only!");
        String out = run("click Bob 1");
        said(out, "[Bob] You have chosen Scout! Your items will be given to you after the game starts.");
        notSaid(out, "Could not pass event");
        assertNull(player("Bob").getOpenInventory());
        said(run("click Carol 2"), "[Carol] That class is for donators only!");
        // With vip as A's default class, Bob gets his Scout items at start. Carol made no valid
        // pick, so she is denied vip for lacking its permission.
        said(run("/plague class defaultClass vip A", "/plague start A", "wait 11"),
                "[Bob] Here are your items for Scout!", "[Carol] You do not have permission to use vip class!");
    }
}
