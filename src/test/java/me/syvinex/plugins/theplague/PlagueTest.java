package me.syvinex.plugins.theplague;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;
import standin.OnlinePlayer;

/**
 * Runs ThePlague, loaded from target/classes with fresh static state, on the stand-in server in a
 * folder of its own, and drives it through the console's lines.
 */
abstract class PlagueTest {
    static final String CONFIG = "general:\n  autoStartPlayers: 10\n  autoStartWait: 5\n  donatorSlots: 2\n"
            + "  baseInfected: 1\n  gameDuration: 1\n  blockPlaceWhitelist: [TNT]\n  commandBlacklist: [spawn]\n";

    /**
     * A valid, enabled arena A (region 0..10, lobby 20..30, arena spawn 5,65,5, lobby spawn 25,65,25)
     * whose default class tank is Alice's iron sword and chestplate.
     */
    static final String[] ARENA = {"login Alice op", "login Bob", "login Carol", "as Alice /plague create",
            "left Alice 0 64 0", "right Alice 10 70 10", "as Alice /plague create arena A", "left Alice 20 64 20",
            "right Alice 30 64 30", "as Alice /plague create lobby A", "tp Alice 5.5 65 5.5",
            "as Alice /plague set spawn arena A", "tp Alice 25 65 25", "as Alice /plague set spawn lobby A",
            "as Alice /plague create", "give Alice IRON_SWORD", "wear Alice IRON_CHESTPLATE",
            "as Alice /plague class add tank", "as Alice /plague class link tank A",
            "as Alice /plague class defaultClass tank A", "as Alice /plague set enabled A true"};

    /**
     * ARENA, then Bob and Carol join and the console starts it; the game runs.
     */
    static final String[] GAME = {"as Bob /plague join A", "as Carol /plague join A", "/plague start A", "wait 11"};

    @TempDir
    File folder;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private int read;
    private Server server;
    private Console console;

    String start() throws Exception {
        return start(CONFIG);
    }

    /**
     * Starts the server with the config (none: the folder's or the jar's) and the plugin enabled.
     */
    String start(String config) throws Exception {
        if (config != null) {
            File file = new File(folder, "plugins/ThePlague/config.yml");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), config.getBytes(StandardCharsets.UTF_8));
        }
        server = new Server(folder, new PrintStream(out, true, "UTF-8"));
        Bukkit.setServer(server);
        server.loadPlugin(new File("target/classes"));
        console = new Console(server);
        return run();
    }

    /**
     * @return what the lines printed
     */
    String run(String... lines) {
        for (String line : lines) {
            console.run(line);
        }
        String all = new String(out.toByteArray(), StandardCharsets.UTF_8);
        String printed = all.substring(read);
        read = all.length();
        return printed;
    }

    String run(String[] first, String... then) {
        run(first);
        return run(then);
    }

    OnlinePlayer player(String name) {
        return (OnlinePlayer) server.getPlayerExact(name);
    }

    YamlConfiguration file(String name) {
        return YamlConfiguration.loadConfiguration(new File(folder, "plugins/ThePlague/" + name));
    }

    /**
     * @return the player's location, "x,y,z"
     */
    String at(String name) {
        return (int) player(name).getLocation().getX() + "," + (int) player(name).getLocation().getY() + ","
                + (int) player(name).getLocation().getZ();
    }

    /**
     * @return the player's items, slot by slot, each followed by ";"
     */
    String items(String name) {
        String items = "";
        for (ItemStack item : player(name).getInventory().getContents()) {
            items += item == null ? "" : item + ";";
        }
        return items;
    }

    /**
     * @return the player chosen to be the infected
     */
    static String chosen(String out) {
        Matcher m = Pattern.compile("\\[(\\w+)\\] You have been chosen to be the infected!").matcher(out);
        assertTrue(m.find(), out);
        return m.group(1);
    }

    static void said(String out, String... lines) {
        for (String line : lines) {
            assertTrue(out.contains(line), "expected \"" + line + "\" in:\n" + out);
        }
    }

    static void notSaid(String out, String... lines) {
        for (String line : lines) {
            assertFalse(out.contains(line), "did not expect \"" + line + "\" in:\n" + out);
        }
    }
}
