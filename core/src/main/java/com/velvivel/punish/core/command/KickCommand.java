/*
 * Handles the kick command for player senders. It refuses console senders, exempt senders, exempt
 * targets and senders lacking the kick permission, then builds a KICK punishment for the named
 * target, sends the configured messages and appends an entry to the target's past punishments.
 * With one argument the kick has no reason. With more, the remaining words become the reason,
 * which is staged in PlayerState for the sender while the punishment runs and cleared at the end.
 * When the Kick settings define a target message, that message with its placeholders filled is
 * used as the kick text.
 */
package com.velvivel.punish.core.command;

import com.velvivel.punish.Punish;
import com.velvivel.punish.core.config2.ExemptList;
import com.velvivel.punish.core.config2.Permissions;
import com.velvivel.punish.core.lang.Messages;
import com.velvivel.punish.core.player.PunishPlayer;
import com.velvivel.punish.core.action.PunishmentBuilder;
import com.velvivel.punish.core.action.PunishType;
import com.velvivel.punish.core.cache.PlayerState;
import com.velvivel.punish.core.utils.command.CommandMessageSettings;
import com.velvivel.punish.core.utils.time.TimeUtils;
import com.velvivel.punish.core.utils.utils.MessageSender;
import com.velvivel.punish.core.utils.utils.MessageUtils;
import com.velvivel.punish.core.utils.utils.ServerUtils;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class KickCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String Label, String[] Args) {
        // Returning false for any other command name leaves the call unhandled, and Bukkit then
        // replies with the command's registered usage text.
        if (!command.getName().equalsIgnoreCase("kick")) return false;
        if (!(sender instanceof Player)) {
            sender.sendMessage("You cant do this!");
            return true;
        }
        Player player = (Player) sender;
        // The sender's own UUID is checked before the permission, so an exempt sender is turned
        // away even when holding the kick permission.
        if (ExemptList.isExempt(player.getUniqueId().toString())) {
            player.sendMessage(Messages.playerExempt);
            return true;
        }
        if (!player.hasPermission(Permissions.kickPermission)) {
            player.sendMessage(MessageUtils.colorize(Messages.noPermission));
            return true;
        }
        boolean hasReason = false;
        StringBuilder kickReason = null;
        if (Args.length < 1) {
            player.sendMessage(MessageUtils.colorize(Messages.notEnoughArgs));
            return true;
        } else if (ExemptList.isExempt(Bukkit.getOfflinePlayer(Args[0]).getUniqueId().toString())) {
            // Exempt targets cannot be punished either.
            player.sendMessage(Messages.playerExempt);
            return true;
        } else if (Args.length == 1) {
            // Kick without a reason: the messages are sent before execute here, and the history
            // entry stores "Kick" with "N/A" in its last two fields.
            PunishPlayer punPlayer = Punish.getPunishPlayer(Args[0]);
            CommandMessageSettings settings = new CommandMessageSettings("Kick");
            MessageSender.sendMessages(player, punPlayer.getPlayer(), settings);
            PunishmentBuilder builder = new PunishmentBuilder(PunishType.KICK).setPunisher(player).setTarget(punPlayer.getPlayer());
            builder.execute();
            punPlayer.addToPastPunishments(player.getName(), TimeUtils.getCurrentDate(), "Kick", "N/A", "N/A");
            return true;
        } else if (Args.length >= 2) {
            PunishPlayer punPlayer = Punish.getPunishPlayer(Args[0]);
            CommandMessageSettings settings = new CommandMessageSettings("Kick");
            if (Args.length > 1) {
                hasReason = true;
                kickReason = new StringBuilder();
                // Everything after the target name forms the reason
                List<String> list = new LinkedList<>(Arrays.asList(Args));
                // Removing by value drops the first element equal to the target name, which is
                // index 0, and keeps every later word. Each word is followed by a space, so "/kick
                // Bob spam chat" gives the reason "spam chat " with a trailing space.
                list.remove(Args[0]);
                for (String string : list) {
                    kickReason.append(string);
                    kickReason.append(" ");
                }
                PlayerState.setPendingReason(player, Bukkit.getOfflinePlayer(Args[0]), kickReason.toString());
            } else {
                PlayerState.setPendingTarget(player, Bukkit.getOfflinePlayer(Args[0]));
            }
            PunishmentBuilder builder = new PunishmentBuilder(PunishType.KICK).setPunisher(player).setTarget(punPlayer.getPlayer());
            // The builder gets a custom kick reason only when the Kick settings define a target
            // message; otherwise no kick reason is set on it here.
            if (settings.hasMessageToTarget()) {
                builder.setCustomKickReason(true);
                builder.setKickReason(MessageUtils.colorize(ServerUtils.replacePlaceholders(settings.getMessageToTarget(), player, punPlayer.getPlayer())));
            }
            builder.execute();
            punPlayer.setCurrentBanReason(MessageUtils.colorize(ServerUtils.replacePlaceholders(settings.getMessageToTarget(), player, punPlayer.getPlayer())));
            MessageSender.sendMessages(player, punPlayer.getPlayer(), settings);
            // The history type comes from the settings name, and the reason field stores the
            // joined words with the trailing space included.
            punPlayer.addToPastPunishments(player.getName(), TimeUtils.getCurrentDate(), settings.getName(), hasReason ? kickReason.toString() : "N/A", "N/A");
            // Clears the pending entry staged before execute, so it lasts only through execute,
            // the messages and the history write of this one command.
            PlayerState.clearPending(player);
            return true;
        }
        return false;
    }

}
