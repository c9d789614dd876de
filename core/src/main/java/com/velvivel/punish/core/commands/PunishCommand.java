/*
 * Runs a configurable punishment command. The command's name selects a menu through PlayerState's
 * command-to-menu map, and the number of arguments must match what that menu uses: nothing, a
 * target, or a target and a reason. When they match, it opens the menu for the staff member and
 * records the built inventory. It also stores the pending target or reason in PlayerState for
 * later steps to read. Permission, sender type and jail setup are checked first, in that order.
 */
package com.velvivel.punish.core.commands;

import com.velvivel.punish.core.cache.PlayerState;
import com.velvivel.punish.core.cache.PunishMenu;
import com.velvivel.punish.core.utils.utils.MessageUtils;
import com.velvivel.punish.core.utils.utils.ServerUtils;
import com.velvivel.punish.core.lang.Messages;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;

public class PunishCommand extends BukkitCommand {

	/**
	 * A null argument leaves the matching BukkitCommand default unchanged.
	 */
	public PunishCommand(String permission, String name, String description, String usageMessage, List<String> aliases) {
		super(name);
		if(description != null)
			this.setDescription(description);
		if(permission != null)
			this.setPermission(permission);
		if(usageMessage != null)
			this.setUsage(usageMessage);
		if(aliases != null)
			this.setAliases(aliases);
	}

	@Override
	public boolean execute(CommandSender sender, String commandLabel, String[] args) {
		// The menu is built before any check so that its custom no-permission and invalid-command
		// messages are available to them.
		PunishMenu menu = new PunishMenu(PlayerState.getCommandMenu(this.getName()));
		
		
		// A null permission lets everyone through. This check runs before the player check, so the
		// console can also receive the no-permission message.
		if(this.getPermission() != null && !sender.hasPermission(this.getPermission())){
			if (menu.hasNoPermissionMessage())
				sender.sendMessage(MessageUtils.colorize(menu.getNoPermissionMessage()));
			else
				sender.sendMessage(MessageUtils.colorize("&cYou're not allowed to do this!"));
			return false;
		}
		
		if(!(sender instanceof Player)) {
			sender.sendMessage(MessageUtils.colorize("&c&lYou must be a player to run this command!"));
			return false;
		}
		Player staff = (Player) sender;
		
		if(PlayerState.isCreatingJail(staff)) {
			staff.sendMessage(MessageUtils.colorize("&cYou cannot do this until you finish creating the jail!"));
			return false;
		}
		
		
		int argAmount = args.length;
		switch(argAmount) {
			case 0:
				// With no arguments the staff member targets themself, which is allowed only for a
				// menu that needs neither a target nor a reason.
				if(menu.usesReason() || menu.usesTarget()) {
					if (menu.hasInvalidCommandMessage())
						staff.sendMessage(MessageUtils.colorize(ServerUtils.replacePlaceholders(menu.getInvalidCommandMessage(), staff, staff)));
					else
						staff.sendMessage(MessageUtils.colorize(Messages.cmdArgs));
					return false;
				} else {
					menu.open(staff, staff);
					PlayerState.setOpenInventory(staff, menu.createInventory(staff, staff));
					PlayerState.setPendingTarget(staff, staff);
					return true;
				}
			case 1:
				// One argument is accepted only as a target for a menu without a reason, e.g.
				// "/cmd Bob".
				if(menu.usesTarget() && !menu.usesReason()) {
					OfflinePlayer player = Bukkit.getOfflinePlayer(args[0]);
					menu.open(staff, player);
					PlayerState.setOpenInventory(staff, menu.createInventory(staff, player));
					PlayerState.setPendingTarget(staff, player);
					return true;
				} else {
					if (menu.hasInvalidCommandMessage())
						staff.sendMessage(MessageUtils.colorize(ServerUtils.replacePlaceholders(menu.getInvalidCommandMessage(), staff, staff)));
					else
						staff.sendMessage(MessageUtils.colorize(Messages.cmdArgs));
					return false;
				}
			default:
				// Two or more words require a menu that uses both a target and a reason.
				if(argAmount > 1) {
					if(menu.usesTarget() && menu.usesReason()) {
						OfflinePlayer player = Bukkit.getOfflinePlayer(args[0]);
						StringBuilder reason = new StringBuilder();
						// The reason is every word after the target name, each followed by a space.
						// For "Bob spam bob links" the reason is "spam bob links ".
						for(String word : Arrays.copyOfRange(args, 1, args.length)) {
							reason.append(word);
							reason.append(" ");
						}
						// The reason is stored before the menu opens, and storing it drops any
						// bare pending target for this staff member.
						PlayerState.setPendingReason(staff, player, reason.toString());
						menu.open(staff, player);
						PlayerState.setOpenInventory(staff, menu.createInventory(staff, player));
						return true;
					} else { 
						if (menu.hasInvalidCommandMessage())
							staff.sendMessage(MessageUtils.colorize(ServerUtils.replacePlaceholders(menu.getInvalidCommandMessage(), staff, staff)));
						else
							staff.sendMessage(MessageUtils.colorize(Messages.cmdArgs));
						return false;
					}
				} else {
					return false;
				}
		}
	}

	public boolean canBeTargeted(OfflinePlayer player) {
		return false;
	}

}
