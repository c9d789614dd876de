// Stand-in for the Bukkit API's Enchantment (the abstract members of 1.9; see README).
package org.bukkit.enchantments;

import org.bukkit.inventory.ItemStack;

public abstract class Enchantment {
    private final int id;

    public Enchantment(int id) { this.id = id; }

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
}
