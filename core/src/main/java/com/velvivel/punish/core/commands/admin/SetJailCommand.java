/*
 * Sets the jail location to where the sending player stands, for a player who holds the admin
 * permission.
 */
package com.velvivel.punish.core.commands.admin;

import com.velvivel.punish.core.commands.SubCommand;
import com.velvivel.punish.core.config2.Permissions;
import com.velvivel.punish.core.jail.JailManager;
import com.velvivel.punish.core.lang.Messages;
import com.velvivel.punish.core.utils.utils.MessageUtils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetJailCommand implements SubCommand {
    @Override
	public boolean run(CommandSender sender, Command command, String label, String[] args) {
            // This subcommand expects a player. The jail is set to the sender's current location.
            if (!(sender instanceof Player)) {
                // Console senders get a plain message, and the method returns true.
                sender.sendMessage("You cant do this!");
                return true;
            }
            Player p = (Player) sender;
            if (!p.hasPermission(Permissions.adminPermission)) {
                p.sendMessage(MessageUtils.colorize(Messages.noPermission));
                return false;
            }
            // Acts only when args holds just the subcommand word "setjail", compared ignoring
            // case. Any extra argument or any other word returns false with no message.
            if (args.length == 1) {
                if (args[0].equalsIgnoreCase("setjail")) {
                    JailManager.setJailLocation(p.getLocation());
                    p.sendMessage(MessageUtils.colorize(Messages.jailSetup));
                    return true;
                }
            }
            return false;
        }

}
