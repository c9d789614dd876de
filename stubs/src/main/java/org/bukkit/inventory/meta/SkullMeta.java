// Stand-in for the Bukkit API's SkullMeta (a player head's owner; see README).
package org.bukkit.inventory.meta;

public interface SkullMeta extends ItemMeta {
    String getOwner();
    boolean hasOwner();
    boolean setOwner(String owner);
}
