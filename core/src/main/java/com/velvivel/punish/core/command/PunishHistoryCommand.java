/*
 * Shows the most recent entries of a player's punishment history, given a target name and a count.
 * Player senders need the history permission. They get one hover line per entry, built from the
 * target's PunishPlayer punishment list and framed by a header and footer with placeholders filled
 * for sender and target. Non-player senders skip the permission check and get plain lines from
 * PunishmentHistory.getRecentHistory, with the header and footer colorized but not
 * placeholder-filled.
 */
package com.velvivel.punish.core.command;

import com.velvivel.punish.Punish;
import com.velvivel.punish.core.config2.Permissions;
import com.velvivel.punish.core.lang.Messages;
import com.velvivel.punish.core.player.PunishPlayer;
import com.velvivel.punish.core.player.PunishmentHistory;
import com.velvivel.punish.core.player.punishment.PunishmentData;
import com.velvivel.punish.core.utils.utils.HoverMessage;
import com.velvivel.punish.core.utils.utils.MessageUtils;
import com.velvivel.punish.core.utils.utils.ServerUtils;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

@SuppressWarnings("ConstantConditions")
public class PunishHistoryCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Exactly two arguments are accepted, the target name and then the count. Any other
        // number, including three, gets the not-enough-arguments message.
        if (args.length != 2) {
            sender.sendMessage(MessageUtils.colorize(Messages.notEnoughArgs));
            return false;
        } else if (sender instanceof Player) {
            if (!sender.hasPermission(Permissions.historyPermission)) {
                sender.sendMessage(MessageUtils.colorize(Messages.noPermission));
                return false;
            }
            Player player = (Player) sender;
            PunishPlayer punPlayer = Punish.getPunishPlayer(player);
            String targetName = args[0];
            String amountString = args[1];
            int amount;
            try {
                // parseInt rejects blanks, decimals and values outside the int range with
                // NumberFormatException, while zero and negative counts parse fine.
                amount = Integer.parseInt(amountString);
            } catch (NumberFormatException ex) {
                punPlayer.sendMessage("&b" + amountString + " &cis not a valid number!");
                return false;
            }

            OfflinePlayer target = Bukkit.getOfflinePlayer(targetName);
            PunishPlayer punTarget = Punish.getPunishPlayer(target);
            List<PunishmentData> punishments = punTarget.getPunishments();

            // A null or empty list ends the command here, before the header is sent.
            if (punishments == null || punishments.isEmpty()) {
                punPlayer.sendMessage("&cLooks like &b" + targetName + " &cdoesn't have a Punishment History!");
                return false;
            }
            // Clamps the count to the list size, so asking for 50 with 3 entries prints 3. A count
            // of 0 or less prints only the header and footer.
            if (amount > punishments.size()) amount = punishments.size();
            int count = 0;
            punPlayer.sendMessage(ServerUtils.replacePlaceholders(Messages.historyHeader, player, target));
            // Each label is followed by the variable color code, so the value appended after it
            // takes that color.
            final String type = Messages.historyType + Messages.historyVariableColor;
            final String issued = Messages.historyIssuedBy + Messages.historyVariableColor;
            final String reason = Messages.historyReason + Messages.historyVariableColor;
            final String duration = Messages.historyDuration + Messages.historyVariableColor;
            final String date = Messages.historyDate + Messages.historyVariableColor;
            // Walks the whole list but prints only while count < amount, so the first amount
            // entries in list order are shown. The ++count in the visible text numbers them from
            // 1.
            for (PunishmentData punData : punishments) {
                if (count < amount) {
                    // The visible text is the number and the type. Hovering shows type, punisher,
                    // date, reason and duration separated by blank lines, and only the sender
                    // receives it.
                    HoverMessage.create(MessageUtils.colorize("&b" + ++count + "&7. " + punData.getType())).tooltip(MessageUtils.colorize(type + punData.getType() + "\n \n" + issued
                            + punData.getPunisher() + "\n \n" + date + punData.getDate() + "\n \n" + reason +
                            punData.getReason() + "\n \n" + duration + punData.getDuration())).send(new Player[]{player});
                }
            }
            punPlayer.sendMessage(ServerUtils.replacePlaceholders(Messages.historyFooter, player, target));
        } else {
            String targetName = args[0];
            String amountString = args[1];
            int amount;
            try {
                amount = Integer.parseInt(amountString);
            } catch (NumberFormatException ex) {
                sender.sendMessage(MessageUtils.colorize("&b" + amountString + " &cis not a valid number!"));
                return false;
            }

            OfflinePlayer target = Bukkit.getOfflinePlayer(targetName);
            // The count is passed as parsed, without the clamping used in the player branch.
            List<String> history = PunishmentHistory.getRecentHistory(target, amount);
            if (history.isEmpty()) {
                sender.sendMessage(MessageUtils.colorize("&cLooks like &b" + targetName + " &cdoesn't have a Punishment History!"));
                return false;
            }
            // The header and footer are colorized but not placeholder-filled here.
            sender.sendMessage(MessageUtils.colorize(Messages.historyHeader));
            for (String punishment : history) {
                sender.sendMessage(MessageUtils.colorize(punishment));
            }
            sender.sendMessage(MessageUtils.colorize(Messages.historyFooter));
        }
        // Both branches end by returning false, as do the error returns above.
        return false;
    }

}
