// A stand-in for the Bukkit API: an inventory of slots, null where a slot is empty.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Material;

public class Inventory {
    private final String title;
    protected final ItemStack[] slots;

    public Inventory(int size, String title) {
        this.title = title;
        this.slots = new ItemStack[size];
    }

    /**
     * @return a copy of the item to store, as a server does, or null for an empty slot
     */
    static ItemStack orNull(ItemStack item) {
        return item == null || item.getType() == Material.AIR ? null : new ItemStack(item);
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return slots.length;
    }

    public ItemStack getItem(int index) {
        return slots[index];
    }

    public void setItem(int index, ItemStack item) {
        slots[index] = orNull(item);
    }

    public ItemStack[] getContents() {
        return slots.clone();
    }

    /**
     * Slots past the end of the given array become empty.
     */
    public void setContents(ItemStack[] items) {
        for (int i = 0; i < slots.length; i++) {
            slots[i] = i < items.length ? orNull(items[i]) : null;
        }
    }

    /**
     * Puts each item in the first empty slot.
     */
    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            int free = Arrays.asList(slots).indexOf(null);
            if (free >= 0) {
                slots[free] = orNull(item);
            }
        }
    }

    /**
     * Takes the amount of each item from the stacks like it.
     */
    public void removeItem(ItemStack... items) {
        for (ItemStack item : items) {
            int left = item.getAmount();
            for (int i = 0; i < slots.length && left > 0; i++) {
                if (item.isSimilar(slots[i])) {
                    int taken = Math.min(left, slots[i].getAmount());
                    left -= taken;
                    slots[i].setAmount(slots[i].getAmount() - taken);
                    if (slots[i].getAmount() == 0) {
                        slots[i] = null;
                    }
                }
            }
        }
    }

    public boolean contains(ItemStack item) {
        return Arrays.asList(slots).contains(item);
    }
}
