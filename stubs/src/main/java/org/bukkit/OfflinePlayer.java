// Stand-in for the Bukkit API's OfflinePlayer (see README).
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    String getName();
    UUID getUniqueId();
    boolean isOnline();
    boolean isOp();
}
