// Stand-in for the Bukkit API's CommandSender (see README).
package org.bukkit.command;

import org.bukkit.Server;
import org.bukkit.permissions.Permission;

public interface CommandSender {
    void sendMessage(String message);
    void sendMessage(String[] messages);
    String getName();
    Server getServer();
    boolean isOp();
    boolean hasPermission(String name);
    boolean hasPermission(Permission perm);
}
