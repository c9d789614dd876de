/*
 * Lifts a mute on the named player. If the target's PunishPlayer reports muted, toggleMuted flips
 * that state and a confirmation is sent; otherwise a not-muted message is sent. Player senders
 * need the unmute permission and get messages with placeholders filled for themselves and the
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

public class ToggleMuteCommand implements CommandExecutor {

    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            if (!player.hasPermission(Permissions.unmutePermission)) {
                sender.sendMessage(MessageUtils.colorize(Messages.noPermission));
                return false;
            }
            // Exactly one argument, the target name, is accepted; anything else gets the
            // not-enough-arguments message.
            if (args.length == 1) {
                PunishPlayer punPlayer = Punish.getPunishPlayer(Bukkit.getOfflinePlayer(args[0]));
                // The toggle is reached only while the player is muted, so this command never
                // mutes anyone.
                if (punPlayer.isMuted()) {
                    punPlayer.toggleMuted();
                    sender.sendMessage(MessageUtils.colorize(ServerUtils.replacePlaceholders(Messages.cmdUnmute, player, punPlayer.getPlayer())));
                } else sender.sendMessage(MessageUtils.colorize(ServerUtils.replacePlaceholders(Messages.cmdUnmuteNotMuted, player, punPlayer.getPlayer())));
            } else sender.sendMessage(MessageUtils.colorize(Messages.notEnoughArgs));
        } else if (args.length == 1) {
            PunishPlayer punPlayer = Punish.getPunishPlayer(Bukkit.getOfflinePlayer(args[0]));
            if (punPlayer.isMuted()) {
                punPlayer.toggleMuted();
                sender.sendMessage(MessageUtils.colorize(Messages.cmdUnmute));
            } else sender.sendMessage(MessageUtils.colorize(Messages.cmdUnmuteNotMuted));
        } else sender.sendMessage(MessageUtils.colorize(Messages.notEnoughArgs));
        // Every path returns false, including a successful unmute.
        return false;
    }
}
