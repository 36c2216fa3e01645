/*
 * Checks the plugin across server starts and stops. A first start writes its three data files with
 * defaults and registers /theplague. A second start reads the saved arena and sign back. Stopping
 * during a game returns each player's place and items.
 */
package me.syvinex.plugins.theplague;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class StartTest extends PlagueTest {

    @Test
    void enableWritesTheFilesRegistersTheCommandAndLoadsSavedArenasAndSigns() throws Exception {
        said(start(null), "Enabling ThePlague v1.0", "Loading arenas...", "Loaded 0 arenas from configuration!");
        for (String name : new String[] {"config.yml", "arenas.yml", "classes.yml"}) {
            assertTrue(new File(folder, "plugins/ThePlague/" + name).isFile(), name);
        }
        assertEquals(4, file("config.yml").getInt("general.autoStartPlayers"));
        said(run("/theplague help"), "[general]  - /theplague join [Arena Name]: Joins the given arena");
        // The stop line ends this server, so the next start(null) must report the arena and sign
        // loaded from disk.
        run(ARENA, "sign Alice 40 64 40 [ThePlague]|join|A|", "wait 3", "stop");

        said(start(null), "Loaded 1 arenas from configuration in", "Loaded 1 signs from configuration in");
        // The new world begins with every block as AIR, so the sign post is set again before the
        // sign can show its [Join] text.
        Bukkit.getWorld("world").getBlockAt(40, 64, 40).setType(Material.SIGN_POST);
        said(run("wait 0.5", "block 40 64 40"), "40,64,40 SIGN_POST [[Join]|A|Players:|0/10]");
        said(run("login Bob", "place Bob 3 64 3 STONE"), "place cancelled");
    }

    @Test
    void disableRestoresThePlayersInAGame() throws Exception {
        start();
        // Bob's spot at 100,64,100 and his five dirt, both set before the game, are what stop must
        // give back.
        run(ARENA, "tp Bob 100 64 100", "give Bob DIRT 5");
        run(GAME);
        said(run("stop"), "Stopping current games...", "[Bob] Left arena A!", "[Carol] Left arena A!");
        assertEquals("100,64,100", at("Bob"));
        assertEquals("DIRT x5;", items("Bob"));
    }
}
