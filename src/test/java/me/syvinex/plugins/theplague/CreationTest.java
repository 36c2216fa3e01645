/*
 * Covers arena setup: /plague create toggles creation mode and the wand, wand clicks set two
 * points, and create or modify of arena and lobby turn those points into protected regions saved
 * in arenas.yml. It also checks set spawn, set enabled, set maxPlayers and remove, each answered
 * to the sender and written back to the file. Permission and existence checks are exercised
 * alongside each command.
 */
package me.syvinex.plugins.theplague;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class CreationTest extends PlagueTest {

    @Test
    void createTogglesCreationModeAndTheWand() throws Exception {
        start();
        said(run("login Alice op", "as Alice /plague create"), "[Alice] Creation wand given!");
        // The wand is one stick with a coloured display name.
        assertEquals("STICK x1 \"\u00a76ThePlague creation wand\";", items("Alice"));
        said(run("as Alice /plague create"), "[Alice] You are no longer in arena create mode!");
        // Leaving creation mode takes the wand back, leaving the inventory empty.
        assertEquals("", items("Alice"));
        // Without op Bob is refused and no wand is given.
        said(run("login Bob", "as Bob /plague create"), "[Bob] You do not have permission to prefrom this command!");
        assertEquals("", items("Bob"));
    }

    @Test
    void wandClicksSetAndClearThePoints() throws Exception {
        start();
        run("login Alice op", "as Alice /plague create");
        // Negative coordinates are kept as clicked.
        said(run("left Alice -3 64 7"), "[Alice] Point 1 set to: -3, 64, 7");
        said(run("right Alice 10 70 10"), "[Alice] Point 2 set to: 10, 70, 10");
        // Right-clicking while sneaking clears both points instead of setting point 2.
        said(run("sneak Alice on", "right Alice 1 64 1"), "[Alice] Selection points cleared!");
        // After the clear no arena is created, and a left click while holding slot 1 instead of
        // the wand sets no point.
        notSaid(run("as Alice /plague create arena A", "sneak Alice off", "hold Alice 1", "left Alice 1 64 1"),
                "Created arena", "Point 1 set");
        assertNull(file("arenas.yml").getConfigurationSection("arenas.A"));
    }

    @Test
    void createArenaFormsASavedProtectedArenaOnlyInCreationModeWithTwoPointsAndANewName() throws Exception {
        start();
        run("login Alice op", "login Bob", "left Alice 0 64 0", "right Alice 10 70 10");
        // Two points are not enough outside creation mode.
        said(run("as Alice /plague create arena A"), "[Alice] You are not in creation mode!");
        run("as Alice /plague create");
        said(run("as Alice /plague create arena A"), "The arena by the name A already exists!");
        assertNull(file("arenas.yml").getConfigurationSection("arenas.A"));

        run("left Alice 0 64 0", "right Alice 10 70 10");
        said(run("as Alice /plague create arena A"), "[Alice] Created arena A successfully!");
        YamlConfiguration arenas = file("arenas.yml");
        // pt2 keeps the clicked value, z 10.
        assertEquals(10, arenas.getInt("arenas.A.protection.arena.pt2.z"));
        assertEquals("world", arenas.getString("arenas.A.protection.arena.pt1.world"));
        // A new arena starts disabled with maxPlayers 10.
        assertFalse(arenas.getBoolean("arenas.A.enabled"));
        assertEquals(10, arenas.getInt("arenas.A.maxPlayers"));
        // 10,0,0 and 0,200,10 are refused though outside the points' height 64..70, while x 11
        // lies outside the region.
        said(run("place Bob 10 0 0 STONE", "break Bob 0 200 10", "place Bob 11 64 0 STONE"), "place cancelled",
                "break cancelled", "place done");
        // A second arena named A is refused.
        said(run("as Alice /plague create arena A"), "already exists!");
    }

    @Test
    void lobbyAndModifyRedefineTheRegions() throws Exception {
        start();
        run("login Alice op", "login Bob", "as Alice /plague create", "left Alice 0 64 0", "right Alice 10 64 10",
                "as Alice /plague create arena A", "left Alice 20 64 20", "right Alice 30 64 30");
        // The lobby is built from the new points 20..30.
        said(run("as Alice /plague create lobby A"), "[Alice] Created lobby A successfully!");
        assertEquals(30, file("arenas.yml").getInt("arenas.A.protection.lobby.pt2.x"));
        // Bob is in no arena, yet the lobby region is protected from him.
        said(run("place Bob 25 64 25 STONE"), "place cancelled");

        run("left Alice 50 64 50", "right Alice 60 64 60");
        said(run("as Alice /plague modify arena A"), "[Alice] Modified arena A successfully!");
        // After modify moves the arena to 50..60, 5,64,5 is free and 55,64,55 is protected.
        said(run("place Bob 5 64 5 STONE", "place Bob 55 64 55 STONE"), "place done", "place cancelled");
        said(run("as Alice /plague modify lobby A"), "[Alice] Modified lobby A successfully!");
        assertEquals(60, file("arenas.yml").getInt("arenas.A.protection.lobby.pt2.x"));

        String refused = run("as Bob /plague create lobby A", "as Bob /plague create arena B",
                "as Bob /plague modify lobby A", "as Bob /plague modify arena A");
        // Both wordings of the permission refusal appear among the four subcommands Bob tries.
        said(refused, "[Bob] You do not have permission to prefrom this command!", "[Bob] You do not have permission!");
        // None of them falls through to the usage message.
        notSaid(refused, "Bad command usage");
    }

    @Test
    void setSpawnSavesThePlayersPosition() throws Exception {
        start();
        run(ARENA);
        said(run("tp Alice 7.8 66 -2.5", "as Alice /plague set spawn lobby A"), "[Alice] Lobby spawn set to your location!");
        // The stored spawn is whole blocks rounded down: 7.8 becomes 7 and -2.5 becomes -3, not
        // -2.
        assertEquals(7, file("arenas.yml").getInt("arenas.A.spawn.lobby.x"));
        assertEquals(-3, file("arenas.yml").getInt("arenas.A.spawn.lobby.z"));
        said(run("tp Alice 1 70 2", "as Alice /plague set spawn arena A"), "[Alice] Arena spawn set to your location!");
        assertEquals(70, file("arenas.yml").getInt("arenas.A.spawn.arena.y"));
        // set with no arguments answers with its usage.
        said(run("as Alice /plague set"), "[Alice] Usage: /theplague set lobby|arena <Arena Name>");
        said(run("as Bob /plague set spawn arena A"), "[Bob] You do not haver permission to preform this command");
    }

    @Test
    void setEnabledAndMaxPlayers() throws Exception {
        start();
        run(ARENA);
        // The console may set an arena's state.
        said(run("/plague set enabled A false"), "Set arena A's state to false");
        assertFalse(file("arenas.yml").getBoolean("arenas.A.enabled"));
        said(run("as Alice /plague set maxPlayers A 5"), "[Alice] Set arena A's max players to 5");
        assertEquals(5, file("arenas.yml").getInt("arenas.A.maxPlayers"));
        // A non-number is refused.
        said(run("as Alice /plague set maxPlayers A five"), "[Alice] You must enter a whole number!");
        // -5 is raised to 0; the file still holds 0 afterwards because Bob's attempt is refused.
        said(run("as Alice /plague set maxPlayers A -5"), "[Alice] Set arena A's max players to 0");
        said(run("as Alice /plague set enabled B true"), "[Alice] Arena B does not exist!");
        said(run("as Bob /plague set maxPlayers A 3"), "[Bob] You do not have permission to prefrom this command!");
        assertEquals(0, file("arenas.yml").getInt("arenas.A.maxPlayers"));
        // B is enabled but has only its region, no spawns, lobby or class, so joining reports it
        // invalid.
        said(run("as Alice /plague create", "left Alice 50 64 50", "right Alice 51 64 51", "as Alice /plague create arena B",
                "/plague set enabled B true", "as Bob /plague join B"), "[Bob] Could not join arena because it is invalid!");
    }

    @Test
    void removeDropsTheArenaFromTheConsoleToo() throws Exception {
        start();
        run(ARENA);
        // remove of an unknown name is refused.
        said(run("as Alice /plague remove B"), "[Alice] That arena does not exist!");
        // delete removes the arena from the file just as remove does.
        run("as Alice /plague delete A");
        assertNull(file("arenas.yml").getConfigurationSection("arenas.A"));
        run("as Alice /plague create", "left Alice 0 64 0", "right Alice 1 64 1", "as Alice /plague create arena C");
        // The console can remove an arena too.
        run("/plague remove C");
        assertNull(file("arenas.yml").getConfigurationSection("arenas.C"));
        // After removal, joining fails as for any unknown arena.
        said(run("as Bob /plague join C"), "[Bob] That arena does not exist!");
    }
}
