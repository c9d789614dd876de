// Stand-in for the Bukkit API's EnchantmentTarget (see README).
package org.bukkit.enchantments;

public enum EnchantmentTarget {
    ALL, ARMOR, ARMOR_FEET, ARMOR_LEGS, ARMOR_TORSO, ARMOR_HEAD, WEAPON, TOOL, BOW, FISHING_ROD, BREAKABLE
}
