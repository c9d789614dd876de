/*
 * Handles the ban command for a player sender. It checks the ban permission, turns away exempt
 * senders and exempt targets, then bans the player named in args[0]. With one argument it bans
 * permanently using the "Ban" message settings. With more arguments it parses args[1] as a
 * duration, choosing "Tempban" settings when the result is nonzero and "Ban" when it is zero. That
 * longer path builds a reason from the remaining words and stores it, or the bare target, as
 * pending state in PlayerState. It then runs a PunishmentBuilder, saves the current ban reason and
 * a history entry on the PunishPlayer, and finally clears the pending state.
 */
package com.velvivel.punish.core.command;

import com.velvivel.punish.Punish;
import com.velvivel.punish.core.action.PunishType;
import com.velvivel.punish.core.action.PunishmentBuilder;
import com.velvivel.punish.core.config2.ExemptList;
import com.velvivel.punish.core.config2.Permissions;
import com.velvivel.punish.core.lang.Messages;
import com.velvivel.punish.core.player.PunishPlayer;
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

public class BanCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // Non-player senders are refused because the punisher handed to PunishmentBuilder and
        // PlayerState is a Player. Returning true stops Bukkit from printing the usage text.
        if (!(sender instanceof Player)) {
            sender.sendMessage("You cant do this!");
            return true;
        }
        Player p = (Player) sender;

        if (!p.hasPermission(Permissions.banPermission)) {
            p.sendMessage(MessageUtils.colorize(Messages.noPermission));
            return true;
        }
        // Senders on the exempt list cannot ban. They get the exempt message, sent without
        // colorizing.
        if (ExemptList.isExempt(p.getUniqueId().toString())) {
            p.sendMessage(Messages.playerExempt);
            return true;
        }
        if (args.length < 1) {
            p.sendMessage(MessageUtils.colorize(Messages.notEnoughArgs));
            return true;
        }
        // Exempt targets cannot be punished either.
        if (ExemptList.isExempt(Bukkit.getOfflinePlayer(args[0]).getUniqueId().toString())) {
            p.sendMessage(Messages.playerExempt);
            return true;
        }

        if (args.length == 1) {
            PunishPlayer t = Punish.getPunishPlayer(args[0]);
            CommandMessageSettings settings = new CommandMessageSettings("Ban");
            // In this one-argument path the messages go out before the ban runs. No pending state
            // is set, so nothing needs clearing afterwards.
            MessageSender.sendMessages(p, t.getPlayer(), settings);
            new PunishmentBuilder(PunishType.BAN)
                    .setPunisher(p)
                    .setTarget(t.getPlayer())
            .execute();
            // The history fields after punisher and date are type name, reason and duration in
            // seconds, with "N/A" where there is none.
            t.addToPastPunishments(p.getName(), TimeUtils.getCurrentDate(), "Ban", "N/A", "N/A");
            return true;
         //Normal Ban
        } else if (args.length >= 2) {
            PunishPlayer t = Punish.getPunishPlayer(args[0]);
            boolean isTemp = true;
            // A result of 0 selects a permanent ban; any other value is treated as milliseconds
            // below.
            long duration = TimeUtils.parseTime(args[1]);
            CommandMessageSettings settings;
            if (duration == 0) {
                isTemp = false;
                settings = new CommandMessageSettings("Ban");
            } else {
                settings = new CommandMessageSettings("Tempban");
            }
            boolean hasReason = false;
            StringBuilder reason = null;
            int timeInSeconds = -1;
            if (isTemp) {
                // Converts to whole seconds, truncating, so for example 90000 ms becomes 90.
                timeInSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(duration);
                //if temp, if reason else setTarget
                if (args.length > 2) {
                    hasReason = true;
                    reason = new StringBuilder();
                    // Copies args into a mutable list, then removes the first element equal to the
                    // name and the first equal to the time token. That leaves the words from
                    // args[2] on, each followed by a space, so "target 10m spamming chat" gives
                    // "spamming chat ".
                    List<String> reasons = new LinkedList<>(Arrays.asList(args));
                    reasons.remove(args[0]);
                    reasons.remove(args[1]);
                    for (String s : reasons) {
                        reason.append(s).append(" ");
                    }
                    PlayerState.setPendingReason(p, Bukkit.getOfflinePlayer(args[0]), reason.toString());
                }else{
                    //if temp, if no reason, set target
                    PlayerState.setPendingTarget(p, Bukkit.getOfflinePlayer(args[0]));
                }
            }  else {
                // This branch runs only when args.length is at least 2, so this test always holds
                // here. The reason then takes every word after the name, the args[1] token
                // included.
                if(args.length > 1){
                    //If not temp, if reason else setTarget
                    hasReason = true;
                    reason = new StringBuilder();
                    List<String> reasons = new LinkedList<>(Arrays.asList(args));
                    reasons.remove(args[0]);
                    for (String s : reasons) {
                        reason.append(s).append(" ");
                    }
                    PlayerState.setPendingReason(p, Bukkit.getOfflinePlayer(args[0]), reason.toString());
                }else{
                    //if not temp, if no reason, setTarget
                    PlayerState.setPendingTarget(p, Bukkit.getOfflinePlayer(args[0]));
                }

            }
            // The builder is created after the pending state is set. The temporary flag and
            // duration are added only when the parsed duration was nonzero.
            PunishmentBuilder punishment = new PunishmentBuilder(PunishType.BAN).setPunisher(p).setTarget(t.getPlayer());
            if (isTemp) {
                punishment.setTemporary(true);
                punishment.setDuration(timeInSeconds);
            }
            // When the chosen settings carry a target message, that message becomes the ban
            // reason, with placeholders filled for punisher and target and colors applied.
            if(settings.hasMessageToTarget()){
                punishment.setCustomBanReason(true);
                punishment.setBanReason(MessageUtils.colorize(ServerUtils.replacePlaceholders(settings.getMessageToTarget(), p, t.getPlayer())));
            }
            punishment.execute();
            // The same formatted target message is stored on the PunishPlayer as its current ban
            // reason.
            t.setCurrentBanReason(MessageUtils.colorize(ServerUtils.replacePlaceholders(settings.getMessageToTarget(), p, t.getPlayer())));
            // Unlike the one-argument path, messages are sent after the ban executes.
            MessageSender.sendMessages(p, t.getPlayer(), settings);
            // The duration is recorded as text in seconds, for example "90"; a permanent ban
            // records "N/A" for it.
            t.addToPastPunishments(p.getName(), TimeUtils.getCurrentDate(),
                    settings.getName(), hasReason ? reason.toString() : "N/A", isTemp ? String.valueOf(timeInSeconds) : "N/A");
            // Clears the pending state set above by setPendingReason or setPendingTarget, once
            // the ban is recorded.
            PlayerState.clearPending(p);
            return true;
        }
        return false;
    }

}
