// Stand-in for the Bukkit API's PotionEffectType (see README).
package org.bukkit.potion;

public final class PotionEffectType {
    public static final PotionEffectType BLINDNESS = new PotionEffectType(15, "BLINDNESS");

    private final int id;
    private final String name;

    private PotionEffectType(int id, String name) { this.id = id; this.name = name; }

    public int getId() { return id; }
    public String getName() { return name; }

    @Override
    public String toString() { return "PotionEffectType[" + id + ", " + name + "]"; }
}
