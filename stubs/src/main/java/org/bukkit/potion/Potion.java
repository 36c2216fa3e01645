// A stand-in for the Bukkit API: reads a potion item's type from its damage value.
package org.bukkit.potion;

import org.bukkit.inventory.ItemStack;

public class Potion {
    private final PotionType type;

    private Potion(PotionType type) {
        this.type = type;
    }

    public static Potion fromItemStack(ItemStack item) {
        return new Potion(PotionType.getByDamageValue(item.getDurability() & 15));
    }

    public PotionType getType() {
        return type;
    }
}
