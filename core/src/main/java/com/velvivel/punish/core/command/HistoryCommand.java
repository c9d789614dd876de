/*
 * Shows a player's punishment history for args laid out as [sub, name, count]. A player sender
 * needs the admin permission. That sender gets a header and footer with placeholders filled in,
 * and between them one numbered hover line per punishment. Each tooltip lists type, reason,
 * issuer, date and duration. The console gets plain lines from PunishmentHistory.getRecentHistory
 * instead. In both paths, a count that is not an integer stops the command with an error message.
 */
package com.velvivel.punish.core.command;

import com.velvivel.punish.Punish;
import com.velvivel.punish.core.commands.SubCommand;
import com.velvivel.punish.core.lang.Messages;
import com.velvivel.punish.core.utils.utils.HoverMessage;
import com.velvivel.punish.core.utils.utils.MessageUtils;
import com.velvivel.punish.core.utils.utils.ServerUtils;
import com.velvivel.punish.core.config2.Permissions;
import com.velvivel.punish.core.player.PunishmentHistory;
import com.velvivel.punish.core.player.PunishPlayer;
import com.velvivel.punish.core.player.punishment.PunishmentData;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles fetching player's Punishment History
 *
 */
public class HistoryCommand implements SubCommand {
	
	/**
     * Shows up to args[2] entries of the history of the player named in args[1]
     */
	@Override
	public boolean run(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		// Any other argument count, from a player or the console, gets the generic arguments
		// message.
		if (args.length == 3) {
			if (sender instanceof Player) {
				if (!sender.hasPermission(Permissions.adminPermission)) {
					sender.sendMessage(MessageUtils.colorize(Messages.noPermission));
					return false;
				}
				Player staff = (Player) sender;
				PunishPlayer admin = Punish.getPunishPlayer(staff);
				String user = args[1];
				String stringPreHistorySize = args[2];
				int preHistorySize = 0;
				// A count such as "abc" fails to parse and ends the command. For a player, a
				// negative count parses, but then no entries are listed between the header and
				// footer.
				try {preHistorySize = Integer.parseInt(stringPreHistorySize);} 
				catch (NumberFormatException e) {
					admin.sendMessage("&b&l" + stringPreHistorySize + " &c&lis not a valid number!");
					return false;
				}
				OfflinePlayer target = Bukkit.getOfflinePlayer(user);
				List<PunishmentData> history = Punish.getPunishPlayer(target).getPunishments();
				// A missing or empty history ends the command before the header is sent.
				if (history == null || history.isEmpty()) {

					admin.sendMessage("&c&lLooks like &b&l" + user + " &c&ldoesn't have a Punishment History!");
					return false;
				}
				// Caps the count at the history size; for example, asking for 10 of 4 entries
				// gives 4.
				if (preHistorySize > history.size())
					preHistorySize = history.size();
				admin.sendMessage(ServerUtils.replacePlaceholders(Messages.historyHeader, staff, target));
				int counter = 0;
				// Each label is joined with the variable colour so that the value after it shows
				// in that colour in the tooltip.
				String type = Messages.historyType + Messages.historyVariableColor;
				String reason = Messages.historyReason + Messages.historyVariableColor;
				String date = Messages.historyDate + Messages.historyVariableColor;
				String duration = Messages.historyDuration + Messages.historyVariableColor;
				String by = Messages.historyIssuedBy + Messages.historyVariableColor;

				// Entries are taken in list order, and the pre-increment numbers them from 1. Once
				// counter reaches the limit, the rest are skipped. With a limit of 2 and 4
				// entries, only the lines "1." and "2." are sent.
				for (PunishmentData punish : history)
					if(counter < preHistorySize)
						HoverMessage.create(MessageUtils.colorize("&b" + ++counter + "&7. " + punish.getType()))
						.tooltip(MessageUtils.colorize(type + punish.getType() + "\n \n" 
								+ reason + punish.getReason() + "\n \n" 
								+ by + punish.getPunisher() + "\n \n" 
								+ date + punish.getDate() + "\n \n" 
								+ duration + punish.getDuration()
								)).send(staff);

				admin.sendMessage(ServerUtils.replacePlaceholders(Messages.historyFooter, staff, target));

			} else {
				String user = args[1];
				String stringPreHistorySize = args[2];
				int preHistorySize = 0;
				try {preHistorySize = Integer.parseInt(stringPreHistorySize);} 
				catch (NumberFormatException e) {
					sender.sendMessage(MessageUtils.colorize("&b&l" + stringPreHistorySize + " &c&lis not a valid number!"));
					return false;
				}
				// The console gets plain text lines from PunishmentHistory, and the count is passed on
				// without capping.
				List<String> history = PunishmentHistory.getRecentHistory(Bukkit.getOfflinePlayer(user), preHistorySize);
				// The console header and footer are sent without placeholder replacement.
				if (history.isEmpty()) {
					sender.sendMessage(MessageUtils.colorize("&c&lLooks like &b&l" + user + " &c&ldoesn't have a Punishment History!"));
					return false;
				}
				sender.sendMessage(MessageUtils.colorize(Messages.historyHeader));
				for (String msg : history)
					sender.sendMessage(MessageUtils.colorize(msg));
				sender.sendMessage(MessageUtils.colorize(Messages.historyFooter));
			}
		} else {
			sender.sendMessage(MessageUtils.colorize(Messages.cmdArgs));
		}
		return false;
	}
}
