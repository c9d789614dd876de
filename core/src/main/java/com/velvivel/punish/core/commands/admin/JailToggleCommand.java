/*
 * Releases a jailed player named in args[1]. When the PunishPlayer reports being jailed, it calls
 * toggleJailed and confirms; otherwise it replies that the player is not jailed. Player senders
 * must hold the admin permission and get replies with placeholders filled, while console senders
 * skip that check and get plain colorized messages. Exactly two arguments are required, and run
 * returns false on every path.
 */
package com.velvivel.punish.core.commands.admin;

import com.velvivel.punish.Punish;
import com.velvivel.punish.core.commands.SubCommand;
import com.velvivel.punish.core.config2.Permissions;
import com.velvivel.punish.core.lang.Messages;
import com.velvivel.punish.core.player.PunishPlayer;
import com.velvivel.punish.core.utils.utils.MessageUtils;
import com.velvivel.punish.core.utils.utils.ServerUtils;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class JailToggleCommand implements SubCommand {
    @Override
    public boolean run(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            if (!sender.hasPermission(Permissions.adminPermission)) {
                sender.sendMessage(MessageUtils.colorize(Messages.noPermission));
                return false;
            }
            if (args.length == 2) {
                PunishPlayer player = Punish.getPunishPlayer(Bukkit.getOfflinePlayer(args[1]));
                // toggleJailed is called only when isJailed is true, so this subcommand can only
                // switch a player out of jail, never into it.
                if (player.isJailed()) {
                    player.toggleJailed();
                    sender.sendMessage(MessageUtils.colorize(ServerUtils.replacePlaceholders(Messages.cmdUnjail, (Player) sender, player.getPlayer())));
                } else {
                    sender.sendMessage(MessageUtils.colorize(ServerUtils.replacePlaceholders(Messages.cmdUnjailNotJailed, (Player) sender, player.getPlayer())));
                }
            } else {
                sender.sendMessage(MessageUtils.colorize(Messages.notEnoughArgs));
            }
        } else {
            if (args.length == 2) {
                // The console path repeats the same steps without placeholder replacement, since
                // there is no Player sender to pass.
                PunishPlayer player = Punish.getPunishPlayer(Bukkit.getOfflinePlayer(args[1]));
                if (player.isJailed()) {
                    player.toggleJailed();
                    sender.sendMessage(MessageUtils.colorize(Messages.cmdUnjail));
                } else {
                    sender.sendMessage(MessageUtils.colorize(Messages.cmdUnjailNotJailed));
                }
            } else {
                sender.sendMessage(MessageUtils.colorize(Messages.notEnoughArgs));
            }
        }
        return false;
    }

}
