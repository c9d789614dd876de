// Stand-in for CraftBukkit's item meta (the ItemMeta and SkullMeta implementation; see README).
package org.bukkit.craftbukkit.v1_9_R2.inventory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class CraftMetaItem implements ItemMeta, Cloneable {
    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();

    /** A fresh meta for a material: none for AIR, a SkullMeta for SKULL_ITEM. */
    public static ItemMeta forType(Material type) {
        if (type == null || type == Material.AIR) return null;
        // Knows only skulls and plain items, while CraftBukkit gives its own meta type for many
        // other materials, such as books, potions and leather armor.
        return type == Material.SKULL_ITEM ? new Skull() : new CraftMetaItem();
    }

    public boolean hasDisplayName() { return displayName != null && !displayName.isEmpty(); }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String name) { displayName = name; }
    public boolean hasLore() { return lore != null && !lore.isEmpty(); }
    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }
    public boolean hasEnchants() { return !enchants.isEmpty(); }
    public Map<Enchantment, Integer> getEnchants() { return new LinkedHashMap<>(enchants); }

    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        Integer old = enchants.get(ench);
        if (!ignoreLevelRestriction && (level < ench.getStartLevel() || level > ench.getMaxLevel())) return false;
        enchants.put(ench, level);
        return old == null || old != level;
    }

    @Override
    public CraftMetaItem clone() {
        try {
            CraftMetaItem copy = (CraftMetaItem) super.clone();
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            copy.enchants = new LinkedHashMap<>(enchants);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    /** The skull meta: an owner name. */
    public static class Skull extends CraftMetaItem implements SkullMeta {
        private String owner;

        public String getOwner() { return owner; }
        public boolean hasOwner() { return owner != null && !owner.isEmpty(); }

        public boolean setOwner(String owner) {
            if (owner != null && owner.length() > 16) return false;
            this.owner = owner;
            return true;
        }
    }
}
