/*
 * Handles the IP-ban command for a player sender, with the same checks as the ban command:
 * permission, exempt sender, argument count and exempt target. Before banning, it requires the
 * target's PunishPlayer to have an IP other than "none", so only players with a recorded address
 * can be IP banned. Each path runs a BAN PunishmentBuilder against the target account and then
 * adds the recorded IP to BannedList. One argument gives a permanent "BanIP" ban. A second
 * argument is parsed as a duration that picks "TempbanIP" when nonzero, and extra words form a
 * reason that is kept as pending state in PlayerState until the end.
 */
package com.velvivel.punish.core.command;

import com.velvivel.punish.Punish;
import com.velvivel.punish.core.action.PunishType;
import com.velvivel.punish.core.action.PunishmentBuilder;
import com.velvivel.punish.core.config2.BannedList;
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

public class BanIpCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        if (!(sender instanceof Player)) {
            sender.sendMessage("You cant do this!");
            return true;
        }
        Player p = (Player) sender;

        if (!p.hasPermission(Permissions.ipBanPermission)) {
            p.sendMessage(MessageUtils.colorize(Messages.noPermission));
            return true;
        }
        // Exempt senders are turned away with the exempt message, sent without colorizing.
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
            // The IP comparison ignores case, so "NONE" also counts as missing. Returning before
            // any ban means neither the account ban nor the IP entry is made.
            if (t.getIP().equalsIgnoreCase("none")) {
                p.sendMessage(MessageUtils.colorize("&cThis player doesn't have an IP set, have they joined the server before?"));
                return true;

            }
            CommandMessageSettings settings = new CommandMessageSettings("BanIP");
            // In this path the messages go out before the ban executes.
            MessageSender.sendMessages(p, t.getPlayer(), settings);
            PunishmentBuilder punishment = new PunishmentBuilder(PunishType.BAN)
                    .setPunisher(p)
                    .setTarget(t.getPlayer());
            // Here the target message is used as the ban reason as stored, without placeholder
            // replacement or colorizing, unlike the longer path below.
            if(settings.hasMessageToTarget()){
                punishment.setCustomBanReason(true);
                punishment.setBanReason(settings.getMessageToTarget());
            }
            punishment.execute();
            // The IP is added to BannedList only after the account ban has run.
            BannedList.addBanned(t.getIP());
            // The history fields after the date are type, reason and duration, and all three are
            // fixed in this path.
            t.addToPastPunishments(p.getName(), TimeUtils.getCurrentDate(), "BanIP", "N/A", "N/A");
            return true;
        }
        else if (args.length >= 2) {
            PunishPlayer t = Punish.getPunishPlayer(args[0]);
            if (t.getIP().equalsIgnoreCase("none")) {
                p.sendMessage(MessageUtils.colorize("&cThis player doesn't have an IP set, have they joined the server before?"));
                return true;
            }
            boolean isTemp = true;
            // Zero means permanent; any other value is read as milliseconds.
            long duration = TimeUtils.parseTime(args[1]);
            CommandMessageSettings settings;
            if (duration == 0) {
                isTemp = false;
                settings = new CommandMessageSettings("BanIP");
            } else {
                settings = new CommandMessageSettings("TempbanIP");
            }
            boolean hasReason = false;
            StringBuilder reason = null;
            int timeInSeconds = -1;
            if (isTemp) {
                // Converts to whole seconds, truncating, so for example 1500 ms gives 1.
                timeInSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(duration);
                //if temp, if reason else setTarget
                if (args.length > 2) {
                    hasReason = true;
                    reason = new StringBuilder();
                    // Removes the first list element equal to the name, then the first equal to
                    // the time token, leaving the words from args[2] on. Each word is followed by
                    // a space, so "name 30m griefing spawn" gives "griefing spawn ".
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
                // This branch is reached only with at least two arguments, so this test always
                // holds here and the reason begins with args[1].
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
            // The temporary flag and the duration in seconds are set only for nonzero durations.
            PunishmentBuilder punishment = new PunishmentBuilder(PunishType.BAN).setPunisher(p).setTarget(t.getPlayer());
            if (isTemp) {
                punishment.setTemporary(true);
                punishment.setDuration(timeInSeconds);
            }
            // A configured target message replaces the ban reason, with placeholders filled and
            // colors applied.
            if(settings.hasMessageToTarget()){
                punishment.setCustomBanReason(true);
                punishment.setBanReason(MessageUtils.colorize(ServerUtils.replacePlaceholders(settings.getMessageToTarget(), p, t.getPlayer())));
            }
            punishment.execute();
            BannedList.addBanned(t.getIP());
            // The same formatted message is kept on the PunishPlayer as its current ban reason.
            t.setCurrentBanReason(MessageUtils.colorize(ServerUtils.replacePlaceholders(settings.getMessageToTarget(), p, t.getPlayer())));
            MessageSender.sendMessages(p, t.getPlayer(), settings);

            t.addToPastPunishments(p.getName(), TimeUtils.getCurrentDate(),
                    settings.getName(), hasReason ? reason.toString() : "N/A", isTemp ? String.valueOf(timeInSeconds) : "N/A");
            // Clears the pending reason or target stored above, once the history entry is written.
            PlayerState.clearPending(p);
            return true;
        }
        return false;
    }

}
