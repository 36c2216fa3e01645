// A stand-in for the Bukkit API: potion types by the low bits of a potion's damage value.
package org.bukkit.potion;

public enum PotionType {
    WATER(0), REGEN(1), SPEED(2), FIRE_RESISTANCE(3), POISON(4), INSTANT_HEAL(5), NIGHT_VISION(6), WEAKNESS(8),
    STRENGTH(9), SLOWNESS(10), JUMP(11), INSTANT_DAMAGE(12), WATER_BREATHING(13), INVISIBILITY(14);

    private final int damageValue;

    PotionType(int damageValue) {
        this.damageValue = damageValue;
    }

    public static PotionType getByDamageValue(int damage) {
        for (PotionType type : values()) {
            if (type.damageValue == damage) {
                return type;
            }
        }
        return null;
    }
}
