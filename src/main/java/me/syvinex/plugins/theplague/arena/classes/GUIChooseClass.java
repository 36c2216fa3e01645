package me.syvinex.plugins.theplague.arena.classes;

import java.util.ArrayList;
import java.util.List;

import me.syvinex.plugins.theplague.ThePlague;
import me.syvinex.plugins.theplague.utils.ChatHelper;

import org.apache.commons.lang.WordUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * The gui for choosing a class
 */
@SuppressWarnings("unused")
public class GUIChooseClass implements Listener {

    private final Player player;
    private final String arenaName;
    private ArrayList<ItemStack> classItems = new ArrayList<ItemStack>();
    private Inventory inventory = null;

    /**
     * Creates the class chooser and registers it as a listener
     *
     * @param plugin     An instance to the main plugin
     * @param player     The player opening the GUI
     * @param arenaName  The name of the arena that the player is requesting
     */
    public GUIChooseClass(ThePlague plugin, Player player, String arenaName) {
        this.player = player;
        this.arenaName = arenaName;

        // Registers for every inventory event on the server, so each handler below must filter to
        // this GUI's own items.
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    /**
     * Opens the GUI for the user
     */
    public void open() {
        ArrayList<String> link = Classes.getLinkedClasses(this.arenaName);

        // Sized to every linked name. Slots for names that fail classExists stay null and are
        // skipped when the inventory is filled.
        ItemStack[] icons = new ItemStack[link.size()];
        int index = 0;
        for (String linked : link) {
            if (!Classes.classExists(linked)) continue;
            List<String> lore = new ArrayList<String>();

            boolean donator = Classes.isDonator(linked);
            boolean permitted = Classes.checkClassPermission(this.player, linked);

            ItemStack i = Classes.getCustomIcon(linked);
            ItemMeta im = i.getItemMeta();
            // Turns the stored name into display form, e.g. "heavy_tank" becomes "Heavy Tank".
            // onClick reverses this to recover the name.
            linked = linked.replace("_", " ");
            linked = WordUtils.capitalizeFully(linked);
            if (donator) {
                if (permitted) {
                    im.setDisplayName(ChatColor.GREEN + linked);
                } else {
                    im.setDisplayName(ChatColor.DARK_RED + linked);
                    lore.add(ChatColor.DARK_RED + "Donators only!");
                }
            } else {
                im.setDisplayName(ChatColor.GREEN + linked);
            }
            im.setLore(lore);
            i.setItemMeta(im);
            icons[index] = i;
            this.classItems.add(i);
            index++;
        }
        // Inventory size must be a multiple of 9, e.g. 10 icons give 18 slots.
        this.inventory = Bukkit.createInventory(this.player, this.makeNine(icons.length), "Choose your class:");
        for (int i = 0; i < icons.length; i++) {
            if (icons[i] != null) {
                this.inventory.setItem(i, icons[i]);
            }
        }

        this.player.openInventory(this.inventory);

    }

    /**
     * Ensures that the number provided is a multiple of 9
     *
     * @param num The number to check
     * @return The number, rounded up to the nearest multiple of 9
     */
    private int makeNine(int num) {
        // Rounds up one step at a time: 10 becomes 18, while 0 and 9 stay as they are.
        while (num % 9 != 0) {
            num++;
        }
        return num;
    }

    /**
     * Handles clicks on the GUI. If the clicked item is one of
     * the class icons, the clicking player chooses that class
     *
     * @param event The event fired when a player clicks on the GUI
     */
    @EventHandler
    public void onClick(InventoryClickEvent event) {
        ItemStack item = event.getCurrentItem();
        if (item == null) return;

        // A null inventory means open() has not run yet, so there is nothing of ours to click.
        if ((event.getInventory() == null || this.inventory == null)) {
            return;
        }
        if (!this.inventory.equals(event.getInventory())) return;
        // Only clicks on icons built in open() are handled. Other clicks are not cancelled and
        // behave normally.
        if (!this.classItems.contains(item)) return;


        event.setCancelled(true);
        // The class is recovered from the icon text: colour codes are stripped, then "Heavy Tank"
        // becomes "heavy_tank".
        String className = ChatColor.stripColor(item.getItemMeta().getDisplayName());
        className = className.toLowerCase();
        // Undo the display formatting applied in open()
        className = className.replace(" ", "_");

        // Permission is checked again on click, so choosing a red donator icon is refused rather
        // than applied.
        if (Classes.isDonator(className) && !Classes.checkClassPermission(this.player, className)) {
            ChatHelper.sendToPlayer(this.player, ChatColor.RED + "That class is for donators only!");
            return;
        }
        Classes.chooseClass((Player) event.getWhoClicked(), className);
        event.getWhoClicked().closeInventory();

    }

    /**
     * Unregisters the listener
     *
     * @param event The inventory close event
     */
    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        // Each GUI instance is used for a single open. Closing this GUI's inventory detaches this
        // listener.
        if (!event.getInventory().equals(this.inventory)) return;
        HandlerList.unregisterAll(this);
        this.classItems = null;
    }
}
