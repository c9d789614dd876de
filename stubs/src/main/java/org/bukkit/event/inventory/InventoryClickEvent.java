// Stand-in for the Bukkit API's InventoryClickEvent (a click in the top inventory; see README).
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryEvent {
    private final int rawSlot;

    public InventoryClickEvent(InventoryView view, int rawSlot) {
        super(view);
        this.rawSlot = rawSlot;
    }

    public HumanEntity getWhoClicked() { return getView().getPlayer(); }
    public int getSlot() { return rawSlot; }

    public Inventory getClickedInventory() {
        return rawSlot >= 0 && rawSlot < getInventory().getSize() ? getInventory() : null;
    }

    public ItemStack getCurrentItem() {
        Inventory clicked = getClickedInventory();
        return clicked == null ? null : clicked.getItem(rawSlot);
    }

    /** A click here moves no items, so there is nothing to cancel. */
    public void setCancelled(boolean cancel) {}
}
