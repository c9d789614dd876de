/*
 * Handles the mute command for player senders and chooses between a permanent and a timed mute
 * from the second argument. After the permission and exemption checks on sender and target, a
 * single argument mutes without a reason. With more arguments, TimeUtils.parseTime reads the
 * second one. A nonzero result makes a temporary mute whose length in seconds goes to the builder
 * and the history entry, while zero makes a permanent mute whose reason starts at the second
 * argument. The reason words are staged in PlayerState for the sender while the punishment
 * executes, then cleared.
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
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MuteCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String Label, String[] Args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("You cant do this!");
            return true;
        }
        Player player = (Player) sender;
        // Unlike kick, the permission is checked before the sender's exemption.
        if (!player.hasPermission(Permissions.mutePermission)) {
            player.sendMessage(MessageUtils.colorize(Messages.noPermission));
            return true;
        }
        if (ExemptList.isExempt(player.getUniqueId().toString())) {
            player.sendMessage(Messages.playerExempt);
            return true;
        }
        if (Args.length < 1) {
            player.sendMessage(MessageUtils.colorize(Messages.notEnoughArgs));
            return true;
        } else if (ExemptList.isExempt(Bukkit.getOfflinePlayer(Args[0]).getUniqueId().toString())) {
            // Exempt targets cannot be punished either.
            player.sendMessage(Messages.playerExempt);
            return true;
        } else if (Args.length == 1) {
            // Permanent mute without a reason, using the Mute settings: the messages go out before
            // execute, and the history entry stores "N/A" in its last two fields.
            PunishPlayer punPlayer = Punish.getPunishPlayer(Args[0]);
            CommandMessageSettings settings = new CommandMessageSettings("Mute");
            MessageSender.sendMessages(player, punPlayer.getPlayer(), settings);
            PunishmentBuilder builder = new PunishmentBuilder(PunishType.MUTE).setPunisher(player).setTarget(punPlayer.getPlayer());
            builder.execute();
            punPlayer.addToPastPunishments(player.getName(), TimeUtils.getCurrentDate(), "Mute", "N/A", "N/A");
            return true;
        } else if (Args.length >= 2) {
            PunishPlayer punPlayer = Punish.getPunishPlayer(Args[0]);
            boolean temp = true;
            // Treated as milliseconds, matching the seconds conversion below.
            long time = TimeUtils.parseTime(Args[1]);
            CommandMessageSettings settings;
            // A zero duration means the second argument is part of the reason, not a time
            if (time == 0L) {
                temp = false;
                settings = new CommandMessageSettings("Mute");
            } else settings = new CommandMessageSettings("Tempmute");
            boolean hasReason = false;
            StringBuilder muteReason = null;
            // Stays -1 for a permanent mute. That value never reaches the builder or the history,
            // since both check temp first.
            int duration = -1;
            if (temp) {
                // toSeconds truncates to whole seconds, so a parsed 90500 ms gives 90. The int
                // cast keeps only the low 32 bits, which is exact up to Integer.MAX_VALUE seconds.
                duration = (int) TimeUnit.MILLISECONDS.toSeconds(time);
                if (Args.length > 2) {
                    hasReason = true;
                    muteReason = new StringBuilder();
                    List<String> list = new LinkedList<>(Arrays.asList(Args));
                    // Removing by value drops the first element equal to each argument. After the
                    // name is gone, the first match for the time string is the original index 1,
                    // so "/mute Bob T spam", where T parses to a nonzero time, leaves only "spam",
                    // joined as "spam " with a trailing space.
                    list.remove(Args[0]);
                    list.remove(Args[1]);
                    for (String string : list) {
                        muteReason.append(string);
                        muteReason.append(" ");
                    }
                    PlayerState.setPendingReason(player, Bukkit.getOfflinePlayer(Args[0]), muteReason.toString());
                } else {
                    PlayerState.setPendingTarget(player, Bukkit.getOfflinePlayer(Args[0]));
                }
            } else {
                if (Args.length > 1) {
                    hasReason = true;
                    muteReason = new StringBuilder();
                    List<String> list = new LinkedList<>(Arrays.asList(Args));
                    // Here the second argument parsed to zero, so only the name is removed and
                    // that argument opens the reason.
                    list.remove(Args[0]);
                    for (String string : list) {
                        muteReason.append(string);
                        muteReason.append(" ");
                    }
                    PlayerState.setPendingReason(player, Bukkit.getOfflinePlayer(Args[0]), muteReason.toString());
                } else {
                    PlayerState.setPendingTarget(player, Bukkit.getOfflinePlayer(Args[0]));
                }
            }
            PunishmentBuilder builder = new PunishmentBuilder(PunishType.MUTE).setPunisher(player).setTarget(punPlayer.getPlayer());
            if (temp) {
                // The duration is passed to the builder in seconds.
                builder.setTemporary(true);
                builder.setDuration(duration);
            }
            // A configured target message becomes the mute reason.
            if (settings.hasMessageToTarget()) {
                builder.setCustomMuteReason(true);
                builder.setMuteReason(MessageUtils.colorize(ServerUtils.replacePlaceholders(settings.getMessageToTarget(), player, punPlayer.getPlayer())));
            }
            builder.execute();
            punPlayer.setCurrentMuteReason(MessageUtils.colorize(ServerUtils.replacePlaceholders(settings.getMessageToTarget(), player, punPlayer.getPlayer())));
            MessageSender.sendMessages(player, punPlayer.getPlayer(), settings);
            // Temporary mutes record the duration in seconds as text and permanent ones record
            // "N/A". The reason field holds the joined words or "N/A".
            punPlayer.addToPastPunishments(player.getName(), TimeUtils.getCurrentDate(), settings.getName(), hasReason ? muteReason.toString() : "N/A", temp ? String.valueOf(duration) : "N/A");
            // Drops the pending entry staged above once execute, the messages and the history
            // write are done.
            PlayerState.clearPending(player);
            return true;
        }
        return false;
    }

}
