// Stand-in for the Bukkit API's HumanEntity (see README).
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.permissions.Permission;

public interface HumanEntity {
    String getName();
    UUID getUniqueId();
    boolean isOp();
    boolean hasPermission(String name);
    boolean hasPermission(Permission perm);
    InventoryView openInventory(Inventory inventory);
    void closeInventory();
}
