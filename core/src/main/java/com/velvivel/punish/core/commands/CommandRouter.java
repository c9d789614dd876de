/*
 * Dispatches the admin command to subcommands registered by name, using args[0] as the key. The
 * registry is static, so every router instance shares it. A player with no arguments runs the
 * subcommand registered as "punishadmin", so that name must be registered for this path. An
 * unknown name gets a hint to use help.
 */
package com.velvivel.punish.core.commands;

import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandRouter implements CommandExecutor {

    /**
     * Names are matched exactly, so a name that differs only in case counts as unknown.
     */
    private static HashMap<String, SubCommand> commands = new HashMap<String, SubCommand>();

    public CommandRouter() {
    }

    public void register(String name, SubCommand sc) {
        commands.put(name, sc);
    }

    public boolean hasCommand(String name) {
        return commands.containsKey(name);
    }

    public SubCommand getCommand(String name) {
        return commands.get(name);
    }

    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
    	if (sender instanceof Player) {
    		if (args.length == 0) {
                getCommand("punishadmin").run(sender, cmd, commandLabel, args);
                // The subcommand's own result is ignored, and a dispatched command always returns
                // true.
                return true;
            } else if (args.length > 0) {
            	if (hasCommand(args[0])) {
            		getCommand(args[0]).run(sender, cmd, commandLabel, args);
                    return true;
            	} else
            		sender.sendMessage(ChatColor.RED + "/punishadmin help");
            }
            return false;
    	} else {
    		// The console with no arguments gets no reply.
    		if (args.length > 0) {
    			if (hasCommand(args[0])) {
    				getCommand(args[0]).run(sender, cmd, commandLabel, args);
    				return true;
    			} else
    				sender.sendMessage(ChatColor.RED + "/punishadmin help");
    		}
    	}
        return true;
    }
}
