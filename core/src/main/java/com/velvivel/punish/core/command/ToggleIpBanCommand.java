/*
 * Lifts an IP ban for the named player. The target's stored address from PunishPlayer.getIP is
 * checked in BannedList and removed when present, followed by a confirmation or a not-banned
 * message. Only the IP list is changed; the player's own ban flag is left untouched. Player
 * senders need the unban-IP permission and get placeholder-filled messages, while other senders
 * skip that check and get the plain colorized messages.
 */
package com.velvivel.punish.core.command;

import com.velvivel.punish.Punish;
import com.velvivel.punish.core.config2.BannedList;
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

public class ToggleIpBanCommand  implements CommandExecutor {

    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            if (!player.hasPermission(Permissions.unbanIpPermission)) {
                sender.sendMessage(MessageUtils.colorize(Messages.noPermission));
                return false;
            }
            // Exactly one argument, the target name, is accepted; anything else gets the
            // not-enough-arguments message.
            if (args.length == 1) {
                PunishPlayer punPlayer = Punish.getPunishPlayer(Bukkit.getOfflinePlayer(args[0]));
                // The lookup goes by the address stored for the named player, not by the name
                // itself.
                if (BannedList.isBanned(punPlayer.getIP())) {
                    BannedList.removeBanned(punPlayer.getIP());
                    sender.sendMessage(MessageUtils.colorize(ServerUtils.replacePlaceholders(Messages.cmdUnbanIp, player, punPlayer.getPlayer())));
                } else sender.sendMessage(MessageUtils.colorize(ServerUtils.replacePlaceholders(Messages.cmdUnbanIpNotBanned, player, punPlayer.getPlayer())));
            } else sender.sendMessage(MessageUtils.colorize(Messages.notEnoughArgs));
        } else if (args.length == 1) {
            PunishPlayer punPlayer = Punish.getPunishPlayer(Bukkit.getOfflinePlayer(args[0]));
            if (BannedList.isBanned(punPlayer.getIP())) {
                BannedList.removeBanned(punPlayer.getIP());
                sender.sendMessage(MessageUtils.colorize(Messages.cmdUnbanIp));
            } else sender.sendMessage(MessageUtils.colorize(Messages.cmdUnbanIpNotBanned));
        } else sender.sendMessage(MessageUtils.colorize(Messages.notEnoughArgs));
        // Every path returns false, including a successful removal.
        return false;
    }
}
