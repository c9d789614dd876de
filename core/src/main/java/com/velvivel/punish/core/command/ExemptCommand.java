/*
 * Handles the exempt subcommand, with args laid out as [sub, action, name]. It resolves the name
 * to an offline player and gets its UUID through Punish.getPunishPlayer. It then adds that UUID to
 * ExemptList, removes it, or looks it up. Players need the admin permission and get messages with
 * placeholders filled in for themselves and the target. The console skips the permission check and
 * gets the raw messages.
 */
package com.velvivel.punish.core.command;

import com.velvivel.punish.Punish;
import com.velvivel.punish.core.commands.SubCommand;
import com.velvivel.punish.core.lang.Messages;
import com.velvivel.punish.core.config2.ExemptList;
import com.velvivel.punish.core.config2.Permissions;
import com.velvivel.punish.core.utils.utils.MessageUtils;
import com.velvivel.punish.core.util.helper.PlaceholderReplacer;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Used to control the exempt list
 *
 */
public class ExemptCommand implements SubCommand {
	
	/**
     * Adds, removes or checks the player named in args[2], as chosen by args[1]
     */
	@Override
	public boolean run(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		// Only players are checked against the admin permission; the console branch below runs
		// without that check.
		if (sender instanceof Player) {
			if (!sender.hasPermission(Permissions.adminPermission)) {
				sender.sendMessage(MessageUtils.colorize(Messages.noPermission));
				return false;
			}
			// Exactly three arguments are needed, so two or four both get the same "Not enough
			// arguments" reply.
			if (args.length == 3) {
				OfflinePlayer player = Bukkit.getOfflinePlayer(args[2]);
				// The action is matched case-insensitively, and any action other than add, remove
				// or check sends nothing and changes nothing. The confirmation goes out before the
				// list is changed.
				if (args[1].equalsIgnoreCase("add")) {
					sender.sendMessage(MessageUtils.colorize(PlaceholderReplacer.replacePlaceholders(Messages.cmdExemptAdd, (Player) sender, player)));
					ExemptList.addExempt(Punish.getPunishPlayer(player).getUUID());
				}
				if (args[1].equalsIgnoreCase("remove")) {
					sender.sendMessage(MessageUtils.colorize(PlaceholderReplacer.replacePlaceholders(Messages.cmdExemptRemove, (Player) sender, player)));
					ExemptList.removeExempt(Punish.getPunishPlayer(player).getUUID());
				}
				if (args[1].equalsIgnoreCase("check")) {
					if (ExemptList.isExempt(Punish.getPunishPlayer(player).getUUID())) {
						sender.sendMessage(MessageUtils.colorize(PlaceholderReplacer.replacePlaceholders(Messages.cmdExemptCheckTrue, (Player) sender, player)));
					} else {
						sender.sendMessage(MessageUtils.colorize(PlaceholderReplacer.replacePlaceholders(Messages.cmdExemptCheckFalse, (Player) sender, player)));
					}
				}
			} else {
				sender.sendMessage(MessageUtils.colorize("&c&lNot enough arguments..."));
			}
		} else {
			if (args.length == 3) {
				OfflinePlayer player = Bukkit.getOfflinePlayer(args[2]);
				if (args[1].equalsIgnoreCase("add")) {
					sender.sendMessage(MessageUtils.colorize(Messages.cmdExemptAdd));
					ExemptList.addExempt(Punish.getPunishPlayer(player).getUUID());
				}
				if (args[1].equalsIgnoreCase("remove")) {
					sender.sendMessage(MessageUtils.colorize(Messages.cmdExemptRemove));
					ExemptList.removeExempt(Punish.getPunishPlayer(player).getUUID());
				}
				if (args[1].equalsIgnoreCase("check")) {
					if (ExemptList.isExempt(Punish.getPunishPlayer(player).getUUID())) {
						sender.sendMessage(MessageUtils.colorize(Messages.cmdExemptCheckTrue));
					} else {
						sender.sendMessage(MessageUtils.colorize(Messages.cmdExemptCheckFalse));
					}
				}
			} else {
				sender.sendMessage(MessageUtils.colorize("&c&lNot enough arguments..."));
			}
		}
		// The result is false on every path, including a successful change.
		return false;
	}
}
