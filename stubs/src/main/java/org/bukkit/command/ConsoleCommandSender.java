// Stand-in for the Bukkit API's ConsoleCommandSender (see README).
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
