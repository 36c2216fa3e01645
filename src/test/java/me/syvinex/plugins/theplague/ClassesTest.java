/*
 * Exercises the /plague class subcommands: saving an op's inventory and armour as a class in
 * classes.yml, re-saving and removing it, handing it back to players when a game starts, setting
 * its icon and donator flag, and linking it to arenas in arenas.yml. Most tests read the YAML
 * files back after each command. Class names are given in mixed case and are stored and reported
 * lower-cased.
 */
package me.syvinex.plugins.theplague;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ClassesTest extends PlagueTest {

    @Test
    void classAddModifyAndRemoveSaveTheInventoryAndArmour() throws Exception {
        start();
        // The bow and 32 arrows are stored as items 1 and 2; the helmet goes under armour, not
        // among the numbered items.
        run("login Alice op", "give Alice BOW", "give Alice ARROW 32", "wear Alice IRON_HELMET");
        said(run("as Alice /plague class add Archer"), "[Alice] Added new class: archer!");
        YamlConfiguration classes = file("classes.yml");
        assertEquals("BOW", classes.getString("classes.archer.1.material"));
        assertEquals(32, classes.getInt("classes.archer.2.quantity"));
        assertEquals("IRON_HELMET", classes.getString("classes.archer.armour.helmet.material"));
        assertFalse(classes.getBoolean("classes.archer.donator"));
        // The second add is refused because archer already exists.
        said(run("as Alice /plague class add Archer"), "[Alice] Class archer already exists!");

        run("give Alice STONE_SWORD");
        // modify re-saves the current inventory, so the stone sword given since becomes item 3.
        said(run("as Alice /plague class modify Archer"), "[Alice] Re-saved class archer!");
        assertEquals("STONE_SWORD", file("classes.yml").getString("classes.archer.3.material"));
        said(run("as Alice /plague class remove Archer"), "[Alice] Removed class: archer!");
        assertNull(file("classes.yml").getConfigurationSection("classes.archer"));
        said(run("as Alice /plague class modify archer"), "[Alice] Class archer does not exist!");
        // Bob is not op, so he lacks the permission for class commands.
        said(run("login Bob", "as Bob /plague class add thief"), "[Bob] You do not have permission to prefrom this command!");
    }

    @Test
    void aClassComesBackWithItsSlotsArmourEnchantmentsAndHealingPotions() throws Exception {
        start();
        run(ARENA);
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        // A level above the enchantment's normal maximum checks that the level is kept as saved.
        sword.addUnsafeEnchantment(Enchantment.DAMAGE_ALL, 7);
        ItemStack boots = new ItemStack(Material.DIAMOND_BOOTS);
        boots.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 4);
        // Emptying the inventory first leaves only the sword and the potion to save.
        player("Alice").getInventory().setContents(new ItemStack[0]);
        player("Alice").getInventory().setItem(4, sword);
        // The potion in the last slot comes back in the game under damage value 8197; GameTest
        // shows both values heal.
        player("Alice").getInventory().setItem(35, new ItemStack(Material.POTION, 3, (short) 8261));
        player("Alice").getInventory().setArmorContents(new ItemStack[] {boots, null, null, new ItemStack(Material.GOLD_HELMET)});
        // tank is the default class ARENA linked to A, so every player who joins gets this layout.
        run("as Alice /plague class modify tank");

        // The infected player gets an extra sword, so the uninfected one of Bob and Carol is
        // checked.
        String player = chosen(run(GAME)).equals("Bob") ? "Carol" : "Bob";
        ItemStack[] contents = player(player).getInventory().getContents();
        assertEquals(sword, contents[4]);
        assertEquals(new ItemStack(Material.POTION, 3, (short) 8197), contents[35]);
        // items puts ";" after each stack, so two pieces mean nothing but the sword and potion.
        assertEquals(2, items(player).split(";").length, items(player));
        // Armour keeps its order from boots to helmet, empty slots come back as AIR x0, and the
        // boots keep protection level 4.
        assertEquals("[DIAMOND_BOOTS x1 PROTECTION_ENVIRONMENTAL 4, AIR x0, AIR x0, GOLD_HELMET x1]",
                Arrays.toString(player(player).getInventory().getArmorContents()));
    }

    @Test
    void classIconAndDonator() throws Exception {
        start();
        // The iron sword from ARENA fills slot 0, so holding slot 1 holds the diamond sword.
        run(ARENA, "give Alice DIAMOND_SWORD", "hold Alice 1");
        said(run("as Alice /plague class icon Tank"),
                "[Alice] tank's icon has been set to Diamond Sword! (The current item you are holding)");
        assertEquals("DIAMOND_SWORD", file("classes.yml").getString("classes.tank.displayIcon"));
        said(run("as Alice /plague class icon mage"), "[Alice] Class mage does not exist!");
        // Run from the console, so the reply has no player prefix.
        said(run("/plague class donator Tank true"), "Set tank to donators only!");
        assertTrue(file("classes.yml").getBoolean("classes.tank.donator"));
        // "no" is taken as false.
        said(run("as Alice /plague class donator tank no"), "[Alice] Set tank to everyone!");
        assertFalse(file("classes.yml").getBoolean("classes.tank.donator"));
        said(run("/plague class donator mage true"), "The specified class does not exist! (mage)");
    }

    @Test
    void classLinkUnlinkAndDefaultClassRefuseUnknownNames() throws Exception {
        start();
        // scout is added while tank is already linked to A.
        run(ARENA, "as Alice /plague class add scout");
        said(run("/plague class link mage A"), "The class you are trying to link (mage) does not exist!");
        said(run("/plague class link scout B"), "The arena you are trying to link (B) does not exist!");
        // A class must be linked to the arena before it can be its default.
        said(run("/plague class defaultClass scout A"), "You must link scout to A  before you can set that class as default!");
        said(run("/plague class link Scout A"), "Successfully linked class scout to arena A!");
        // Linking appends after tank and keeps the order.
        assertEquals(Arrays.asList("tank", "scout"), file("arenas.yml").getStringList("arenas.A.classes"));
        said(run("/plague class defaultClass Scout A"), "Set arena A's default class to scout");
        assertEquals("scout", file("arenas.yml").getString("arenas.A.defaultClass"));

        String unlinked = run("/plague class unlink Scout A");
        said(unlinked, "Successfully unlinked class scout from arena A!");
        // A successful unlink must not also print the usage text.
        notSaid(unlinked, "Bad command usage");
        assertEquals(Arrays.asList("tank"), file("arenas.yml").getStringList("arenas.A.classes"));
        // A second unlink finds scout no longer linked.
        said(run("/plague class unlink scout A"), "Class scout is not linked to A!");
        said(run("/plague class unlink scout B"), "The arena you are trying to unlink (B) does no exist!");
    }
}
