/*
 * Declares the plugin's permission nodes as shared constants, one Bukkit Permission object per
 * node. They are grouped as admin and bypass, issuing punishments, reversing them, and lookup or
 * utility commands.
 */
package com.velvivel.punish.core.config2;

import org.bukkit.permissions.Permission;

public class Permissions {

    /**
     * Each node is built with only a name, so it takes Bukkit's default permission default.
     * Callers check nodes with hasPermission; PunishPlayer does this with adminPermission.
     */
    public static final Permission adminPermission = new Permission("punish.admin");
    public static final Permission bypassPermission = new Permission("punish.bypass");

    public static final Permission warnPermission = new Permission("punish.command.warn");
    public static final Permission banPermission = new Permission("punish.command.ban");
    public static final Permission mutePermission = new Permission("punish.command.mute");
    public static final Permission ipBanPermission = new Permission("punish.command.ipban");
    public static final Permission jailPermission = new Permission("punish.command.jail");

    /**
     * Reversal commands have their own nodes, so holding a node to punish does not grant the node
     * to undo that punishment.
     */
    public static final Permission unbanPermission = new Permission("punish.command.unban");
    public static final Permission unbanIpPermission = new Permission("punish.command.unbanip");
    public static final Permission unjailPermission = new Permission("punish.command.unjail");
    public static final Permission unmutePermission = new Permission("punish.command.unmute");

    public static final Permission historyPermission = new Permission("punish.command.history");
    public static final Permission commandSpyPermission = new Permission("punish.command.commandspy");
    public static final Permission lockdownPermission = new Permission("punish.command.lockdown");
    public static final Permission nameLookupPermission = new Permission("punish.command.namelookup");

    public static final Permission kickPermission = new Permission("punish.command.kick");

}
