// Stand-in for the Bukkit API's Enchantment (the registry and the abstract members of 1.9; see README).
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;
import org.bukkit.inventory.ItemStack;

public abstract class Enchantment {
    private static final Map<Integer, Enchantment> byId = new HashMap<>();
    private static final Map<String, Enchantment> byName = new HashMap<>();
    private static boolean acceptingNew = true;
    private final int id;

    public Enchantment(int id) { this.id = id; }

    public int getId() { return id; }
    public abstract String getName();
    public abstract int getMaxLevel();
    public abstract int getStartLevel();
    public abstract EnchantmentTarget getItemTarget();
    public abstract boolean conflictsWith(Enchantment other);
    public abstract boolean canEnchantItem(ItemStack item);

    @Override
    public boolean equals(Object obj) { return obj instanceof Enchantment && ((Enchantment) obj).id == id; }

    @Override
    public int hashCode() { return id; }

    @Override
    public String toString() { return "Enchantment[" + id + ", " + getName() + "]"; }

    public static void registerEnchantment(Enchantment enchantment) {
        if (byId.containsKey(enchantment.id) || byName.containsKey(enchantment.getName())) {
            throw new IllegalArgumentException("Cannot set already-set enchantment");
        } else if (!acceptingNew) {
            throw new IllegalStateException("No longer accepting new enchantments (can only be done by the server implementation)");
        }
        byId.put(enchantment.id, enchantment);
        byName.put(enchantment.getName(), enchantment);
    }

    /** Called by the server once it has started; plug-ins reopen it through the acceptingNew field. */
    public static void stopAcceptingRegistrations() { acceptingNew = false; }
}
