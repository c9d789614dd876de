/*
 * Every override returns a constant: the enchantment allows level 1 only, targets every item type
 * and conflicts with nothing. The numeric id goes straight to the Bukkit Enchantment constructor.
 */
package com.velvivel.punish.core.enchantments;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.enchantments.EnchantmentTarget;
import org.bukkit.inventory.ItemStack;

/**
 * An enchantment with no effect, put on menu items only to make them glow.
 */
public class CustomEnchantment extends Enchantment {

    public CustomEnchantment(int id) {
        super(id);
    }

    @Override
    public String getName() {
        return "Glow";
    }

    @Override
    public int getMaxLevel() {
        return 1;
    }

    @Override
    public int getStartLevel() {
        return 1;
    }

    @Override
    public EnchantmentTarget getItemTarget() {
        return EnchantmentTarget.ALL;
    }

    @Override
    public boolean conflictsWith(Enchantment other) {
        // Returning false lets it sit beside any other enchantment already on the item.
        return false;
    }

    @Override
    public boolean canEnchantItem(ItemStack item) {
        return true;
    }
}
