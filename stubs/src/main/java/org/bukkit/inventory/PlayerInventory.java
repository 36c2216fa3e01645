// A stand-in for the Bukkit API: a player's 36 slots, the held slot and four armour slots.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {
    private final ItemStack[] armour = new ItemStack[4];
    private int heldSlot;

    public PlayerInventory() {
        super(36, "container.inventory");
    }

    public int getHeldItemSlot() {
        return heldSlot;
    }

    public void setHeldItemSlot(int slot) {
        heldSlot = slot;
    }

    /**
     * @return the held item, an AIR stack when the hand is empty
     */
    public ItemStack getItemInHand() {
        return slots[heldSlot] == null ? new ItemStack(Material.AIR, 0) : slots[heldSlot];
    }

    public void setItemInHand(ItemStack item) {
        setItem(heldSlot, item);
    }

    /**
     * @return boots, leggings, chestplate and helmet, with an AIR stack for an empty slot
     */
    public ItemStack[] getArmorContents() {
        ItemStack[] worn = new ItemStack[4];
        for (int i = 0; i < 4; i++) {
            worn[i] = armour[i] == null ? new ItemStack(Material.AIR, 0) : armour[i];
        }
        return worn;
    }

    public void setArmorContents(ItemStack[] items) {
        for (int i = 0; i < 4; i++) {
            armour[i] = i < items.length ? orNull(items[i]) : null;
        }
    }
}
