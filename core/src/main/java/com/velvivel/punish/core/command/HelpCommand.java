/*
 * Prints the admin command list to a player who holds the admin permission, as one usage line
 * followed by one description line for each command.
 */
package com.velvivel.punish.core.command;

import com.velvivel.punish.core.commands.SubCommand;
import com.velvivel.punish.core.lang.Messages;
import com.velvivel.punish.core.config2.Permissions;
import com.velvivel.punish.core.utils.utils.MessageUtils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Sends out help to see plugin commands
 *
 */
public class HelpCommand implements SubCommand {
	
	/**
     * Lists the admin commands to a player with admin permission
     */
	@Override
	public boolean run(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		// A sender that is not a player gets no output at all.
		if (sender instanceof Player) {
			// Without the admin permission the player gets only the no-permission message and none
			// of the list.
			if (!sender.hasPermission(Permissions.adminPermission)) {
				sender.sendMessage(MessageUtils.colorize(Messages.noPermission));
				return false;
			}
			sender.sendMessage(MessageUtils.colorize("&7&l/punishadmin reload"));
			sender.sendMessage(MessageUtils.colorize("&c&lReload the plugin files"));
			sender.sendMessage(MessageUtils.colorize("&7&l/punishadmin history <player> <#ToShow>"));
			sender.sendMessage(MessageUtils.colorize("&c&lShow given amount of previous offenses of player"));
			sender.sendMessage(MessageUtils.colorize("&7&l/punishadmin exempt <add|remove|check> <player>"));
			sender.sendMessage(MessageUtils.colorize("&c&lAdd or remove a player from exempt list or check if one is exempt"));
			sender.sendMessage(MessageUtils.colorize("&7&l/punishadmin setjail"));
			sender.sendMessage(MessageUtils.colorize("&c&lSet the jail location"));
			sender.sendMessage(MessageUtils.colorize("&7&l/punishadmin <unban|unmute|unjail|unbanip> <player>"));
			sender.sendMessage(MessageUtils.colorize("&c&lPerform given action on player"));
			sender.sendMessage(MessageUtils.colorize("&7&l/punishadmin commandspy"));
			sender.sendMessage(MessageUtils.colorize("&c&lToggle commandspy"));
		}
		// Returns false whether or not the list was sent.
		return false;
	}
}
