// Stand-in for CraftBukkit's chest inventory (see README).
package org.bukkit.craftbukkit.v1_9_R2;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class CraftInventory implements Inventory {
    private final ItemStack[] items;
    private final String title;

    public CraftInventory(int size, String title) {
        if (size % 9 != 0 || size <= 0 || size > 54) throw new IllegalArgumentException("Chests must have a size that is a multiple of 9 (9-54), not " + size);
        if (title != null && title.length() > 32) throw new IllegalArgumentException("Title must be less than 32 characters");
        this.items = new ItemStack[size];
        this.title = title == null ? "Chest" : title;
    }

    public int getSize() { return items.length; }
    public String getTitle() { return title; }
    public ItemStack getItem(int index) { return items[index]; }
    public void setItem(int index, ItemStack item) { items[index] = item == null ? null : item.clone(); }
}
