/*
 * Handles an admin sub-command. A player sender must hold the admin permission. The second
 * argument is then turned into an action name and checked against InventoryEvents.Action before
 * the switch on it runs.
 */
package com.velvivel.punish.core.commands;

import com.google.common.base.Enums;
import com.velvivel.punish.core.events.InventoryEvents;
import com.velvivel.punish.core.utils.utils.MessageUtils;
import com.velvivel.punish.core.player.PunishPlayer;
import com.velvivel.punish.core.lang.Messages;
import com.velvivel.punish.core.config2.Permissions;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Matches args[1] against InventoryEvents.Action names.
 */
public class ActionCommand implements SubCommand {

	@Override
	public boolean run(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		// Non-player senders skip the permission check.
		if (sender instanceof Player) {
			Player staff = (Player) sender;
			PunishPlayer admin = new PunishPlayer(staff);
			// A player without the admin permission gets the message and stops before any argument
			// is read.
			if (!sender.hasPermission(Permissions.adminPermission)) {
				sender.sendMessage(MessageUtils.colorize(Messages.noPermission));
				return false;
			}
			
			
		}
		
		// args[1] is only read when at least two arguments are given; with fewer, the method
		// returns at once.
		if (args.length > 1) {
			
			// The name is upper-cased and dashes become underscores, so "temp-ban" becomes
			// "TEMP_BAN".
			String originalAction = args[1].toUpperCase();
			if (originalAction.contains("-"))
				originalAction = originalAction.replace("-", "_");
			
			OfflinePlayer victim = Bukkit.getOfflinePlayer(args[1]);
			
			
			// Enums.getIfPresent tests the name first, so valueOf below cannot throw for an
			// unknown name such as "UNKNOWN"; that input skips the block.
			if (Enums.getIfPresent(InventoryEvents.Action.class, originalAction).isPresent()) {
				switch (InventoryEvents.Action.valueOf(originalAction)) {
					default:
						break;
				}
			}
		}	
		
		// Always returns false.
		return false;
	}
 
}
