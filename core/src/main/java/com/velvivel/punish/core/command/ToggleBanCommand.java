/*
 * Lifts a ban on the named player. If the target's PunishPlayer reports banned, toggleBanned flips
 * that state and a confirmation is sent; otherwise a not-banned message is sent. Player senders
 * need the unban permission and get messages with placeholders filled for themselves and the
 * target. Other senders skip that check and get the messages colorized without placeholder
 * replacement.
 */
package com.velvivel.punish.core.command;

import com.velvivel.punish.Punish;
import com.velvivel.punish.core.config2.Permissions;
import com.velvivel.punish.core.lang.Messages;
import com.velvivel.punish.core.player.PunishPlayer;
import com.velvivel.punish.core.utils.utils.MessageUtils;
import com.velvivel.punish.core.utils.utils.ServerUtils;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ToggleBanCommand implements CommandExecutor {

    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            if (!player.hasPermission(Permissions.unbanPermission)) {
                sender.sendMessage(MessageUtils.colorize(Messages.noPermission));
                return false;
            }
            // Exactly one argument, the target name, is accepted; anything else gets the
            // not-enough-arguments message.
            if (args.length == 1) {
                PunishPlayer punPlayer = Punish.getPunishPlayer(Bukkit.getOfflinePlayer(args[0]));
                // The toggle is reached only while the player is banned, so this command never
                // bans anyone.
                if (punPlayer.isBanned()) {
                    punPlayer.toggleBanned();
                    sender.sendMessage(MessageUtils.colorize(ServerUtils.replacePlaceholders(Messages.cmdUnban, player, punPlayer.getPlayer())));
                } else sender.sendMessage(MessageUtils.colorize(ServerUtils.replacePlaceholders(Messages.cmdUnbanNotBanned, player, punPlayer.getPlayer())));
            } else sender.sendMessage(MessageUtils.colorize(Messages.notEnoughArgs));
        } else if (args.length == 1) {
            PunishPlayer punPlayer = Punish.getPunishPlayer(Bukkit.getOfflinePlayer(args[0]));
            if (punPlayer.isBanned()) {
                punPlayer.toggleBanned();
                sender.sendMessage(MessageUtils.colorize(Messages.cmdUnban));
            } else sender.sendMessage(MessageUtils.colorize(Messages.cmdUnbanNotBanned));
        } else sender.sendMessage(MessageUtils.colorize(Messages.notEnoughArgs));
        // Every path returns false, including a successful unban.
        return false;
    }
}
