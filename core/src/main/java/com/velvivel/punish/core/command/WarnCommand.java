/*
 * Handles the warn command for players only: the sender must hold the warn permission and must not
 * be on the exempt list, and the named target must not be exempt either. For a valid target it
 * sends the configured Warn messages and runs a WARN punishment through the builder. It then
 * records an entry in the target's past punishments with the sender's name, the current date and
 * any reason words. The reason is only stored in that history entry, because the builder is given
 * just the punisher and the target.
 */
package com.velvivel.punish.core.command;

import com.velvivel.punish.Punish;
import com.velvivel.punish.core.action.PunishmentBuilder;
import com.velvivel.punish.core.action.PunishType;
import com.velvivel.punish.core.config2.ExemptList;
import com.velvivel.punish.core.config2.Permissions;
import com.velvivel.punish.core.lang.Messages;
import com.velvivel.punish.core.player.PunishPlayer;
import com.velvivel.punish.core.utils.time.TimeUtils;
import com.velvivel.punish.core.utils.command.CommandMessageSettings;
import com.velvivel.punish.core.utils.utils.MessageSender;
import com.velvivel.punish.core.utils.utils.MessageUtils;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class WarnCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Console and other non-player senders are turned away, since the sender is later used as
        // a Player punisher.
        if(!(sender instanceof Player)) {
            sender.sendMessage("You cant do this!");
            return true;
        }

        Player punishPlayer = ((Player)sender);

        if(!punishPlayer.hasPermission(Permissions.warnPermission)){
            punishPlayer.sendMessage(MessageUtils.colorize(Messages.noPermission));
            return true;

        }

        // This tests the sender's own UUID, so an exempt sender cannot issue warnings.
        if(ExemptList.isExempt(punishPlayer.getUniqueId().toString())){
            punishPlayer.sendMessage(Messages.playerExempt);
            return true;

        }
        if(args.length < 1){
            punishPlayer.sendMessage(MessageUtils.colorize(Messages.notEnoughArgs));
            return true;

        } else if (ExemptList.isExempt(Bukkit.getOfflinePlayer(args[0]).getUniqueId().toString())){
            // Exempt targets cannot be warned either.
            punishPlayer.sendMessage(Messages.playerExempt);
            return true;

        } else if (args.length >= 1){
            // The target is resolved with getOfflinePlayer, so the named player does not need to
            // be online.
            OfflinePlayer player = Bukkit.getOfflinePlayer(args[0]);
            PunishPlayer target = Punish.getPunishPlayer(player);
            CommandMessageSettings commandMessageSettings = new CommandMessageSettings("Warn");
            MessageSender.sendMessages(punishPlayer, target.getPlayer(), commandMessageSettings);
            new PunishmentBuilder(PunishType.WARN)
            .setPunisher(punishPlayer)
            .setTarget(player)
            .execute();

            boolean hasReason = false;
            StringBuilder reason = null;
            // Every argument after the target name is appended with a space after it, so /warn
            // Steve spamming chat stores the reason "spamming chat " with a trailing space; with
            // only a target the history records N/A.
            if(args.length > 1) {
                hasReason = true;
                reason = new StringBuilder();

                List<String> argsList = new LinkedList<String>(Arrays.asList(args));
                argsList.remove(0);

                for(String str : argsList) {
                    reason.append(str);
                    reason.append(" ");
                }
            }

            target.addToPastPunishments( punishPlayer.getName() ,
                    TimeUtils.getCurrentDate(), "Warn", hasReason ? reason.toString() : "N/A", "N/A");

            return true;

        }



        return false;


    }
}
