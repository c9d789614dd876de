// Stand-in for the Bukkit API's ItemStack (material, data, amount and a copied meta; see README).
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_9_R2.inventory.CraftMetaItem;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private short durability;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) { this(type, amount, (short) 0); }

    public ItemStack(Material type, int amount, short damage) {
        this.type = type;
        this.amount = amount;
        this.durability = damage;
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public short getDurability() { return durability; }
    public void setDurability(short durability) { this.durability = durability; }

    /** Nothing makes a MaterialData, so there is nothing to set. */
    public void setData(MaterialData data) {}

    /** A copy of this stack's meta (a new one when it has none); null for AIR. */
    public ItemMeta getItemMeta() {
        if (meta != null) return ((CraftMetaItem) meta).clone();
        return CraftMetaItem.forType(type);
    }

    public boolean hasItemMeta() { return meta != null; }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : ((CraftMetaItem) itemMeta).clone();
        return true;
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            if (meta != null) copy.meta = ((CraftMetaItem) meta).clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }
}
