// Stand-in for the Bukkit API's Inventory (a chest inventory with a title; see README).
package org.bukkit.inventory;

public interface Inventory {
    int getSize();
    String getTitle();
    ItemStack getItem(int index);
    void setItem(int index, ItemStack item);
}
