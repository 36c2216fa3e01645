/*
 * Checks the rules the plugin enforces around arena A: chat stays among the arena's players,
 * blacklisted commands are refused inside it, and block and bucket use in the arena or lobby
 * region is cancelled unless whitelisted or permitted. Each test builds arena A from ARENA, then
 * compares the console output of scripted lines.
 */
package me.syvinex.plugins.theplague;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ArenaRulesTest extends PlagueTest {

    @Test
    void arenaChatReachesOnlyItsPlayersUnlessItStartsWithATilde() throws Exception {
        start();
        run(ARENA, "login Dave", "as Bob /plague join A", "as Carol /plague join A");
        // assertEquals on the whole output proves only Bob and Carol, the arena's players, receive
        // plain arena chat, and Alice and Dave hear nothing.
        assertEquals("[Bob] <Bob> hi team\n[Carol] <Bob> hi team\n", run("as Bob hi team"));
        // The leading tilde is dropped and the message reaches every online player, inside the
        // arena or not.
        said(run("as Bob ~hi all"), "[Dave] <Bob> hi all", "[Carol] <Bob> hi all", "[Alice] <Bob> hi all");
        // Chat from a player outside any arena still reaches Bob in the arena.
        said(run("as Dave hello"), "[Bob] <Dave> hello");
    }

    @Test
    void blacklistedCommandsAreRefusedInAnArena() throws Exception {
        start();
        run(ARENA, "as Bob /plague join A");
        // spawn is in commandBlacklist of CONFIG, so it is refused even with arguments after it.
        assertEquals("[Bob] That command is disabled whilst in a lobby/arena!\n", run("as Bob /spawn home"));
        // Carol is in no arena, so the command reaches the server and is unknown there.
        said(run("as Carol /spawn"), "[Carol] Unknown command.");
        // With theplague.admin.useCommands Bob's command is let through to the server.
        said(run("perm Bob theplague.admin.useCommands", "as Bob /SPAWN"), "[Bob] Unknown command.");
    }

    @Test
    void blocksInAnArenaOrLobbyNeedTheEditPermissionExceptWhitelistedOnes() throws Exception {
        start();
        run(ARENA, "login Dave");
        // 3,64,3 lies in arena A's region 0..10 and Bob lacks the edit permission.
        assertEquals("place cancelled\n", run("place Bob 3 64 3 STONE"));
        said(run("block 3 64 3"), "3,64,3 AIR");
        // TNT is in blockPlaceWhitelist, so it may be placed and broken inside the region.
        assertEquals("place done\nbreak done\n", run("place Bob 3 64 3 TNT", "break Bob 3 64 3"));
        // The lobby's points are at y 64, yet y 0 is still refused, so the region check ignores
        // height.
        assertEquals("break cancelled\n", run("break Bob 25 0 25"));
        // x 11 is one block outside 0..10.
        assertEquals("place done\n", run("place Bob 11 64 3 STONE"));
        // theplague.create.edit lets Dave edit both regions; 30,64,30 is the lobby's far corner,
        // so its bounds are inclusive.
        assertEquals("place done\nbreak done\n", run("perm Dave theplague.create.edit", "place Dave 3 64 3 STONE",
                "break Dave 30 64 30"));
    }

    @Test
    void bucketsAreRefusedInAnArenaAndInARegionUnlessAnEditorEditsADisabledArena() throws Exception {
        start();
        run(ARENA, "login Dave", "as Bob /plague join A");
        // Bob is in arena A, so filling is refused even at 50,64,50, outside both regions.
        assertEquals("fill cancelled\n", run("fill Bob 50 64 50"));
        // Dave is in no arena and outside both regions.
        assertEquals("empty done\n", run("empty Dave 50 64 50"));
        // Dave has no edit permission inside arena A's region.
        assertEquals("fill cancelled\n", run("fill Dave 3 64 3"));
        // Alice is op, but editing an enabled arena is refused with a warning.
        assertEquals("[Alice] The arena must be disabled before you can edit it!\nempty cancelled\n", run("empty Alice 3 64 3"));
        // Once A is disabled, the editor may empty a bucket in its lobby region.
        said(run("/plague set enabled A false", "empty Alice 25 64 25"), "empty done");
    }
}
