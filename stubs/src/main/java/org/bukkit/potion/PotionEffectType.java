// Stand-in for the Bukkit API's PotionEffectType (see README).
package org.bukkit.potion;

public final class PotionEffectType {
    public static final PotionEffectType BLINDNESS = new PotionEffectType("BLINDNESS");

    private final String name;

    private PotionEffectType(String name) { this.name = name; }

    public String getName() { return name; }
}
