package com.velvivel.punish.core.utils.utils;

import com.velvivel.punish.Punish;
import com.velvivel.punish.core.player.PunishPlayer;
import com.velvivel.punish.core.utils.command.CommandMessageSettings;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/**
 * Sends a command's configured messages (commands.yml), with placeholders filled in for the
 * punisher and the target. Every entry is optional; unset ones are skipped.
 */
public class MessageSender {

    /**
     * Sends the punisher's and the target's messages, action bars, titles and subtitles, then the
     * broadcasts. An offline target gets nothing.
     */
    public static void sendMessages(Player punisher, OfflinePlayer target, CommandMessageSettings settings) {
        sendPersonal(punisher, target, settings);

        if (settings.hasBroadcast()) {
            MessageUtils.broadcast(replace(settings.getBroadcast(), punisher, target));
        }
        if (settings.hasBroadcastActionbar()) {
            MessageUtils.broadcastActionBar(replace(settings.getBroadcastActionbar(), punisher, target));
        }
        if (settings.hasBroadcastTitle() && settings.hasBroadcastSubtitle()) {
            MessageUtils.broadcastTitleAndSubtitle(replace(settings.getBroadcastTitle(), punisher, target),
                    replace(settings.getBroadcastSubtitle(), punisher, target));
        } else if (settings.hasBroadcastTitle()) {
            MessageUtils.broadcastTitle(replace(settings.getBroadcastTitle(), punisher, target));
        } else if (settings.hasBroadcastSubtitle()) {
            MessageUtils.broadcastTitleAndSubtitle("", replace(settings.getBroadcastSubtitle(), punisher, target));
        }
    }

    /**
     * For messages with no target, such as lockdown's: the player stands for both punisher and
     * target and gets the entries addressed to either. Broadcasts are not sent here, because the
     * caller calls this once for each player it tells.
     */
    public static void sendMessages(Player player, CommandMessageSettings settings) {
        sendPersonal(player, player, settings);
    }

    private static void sendPersonal(Player punisher, OfflinePlayer target, CommandMessageSettings settings) {
        PunishPlayer punishPlayer = Punish.getPunishPlayer(punisher);
        PunishPlayer targetPlayer = Punish.getPunishPlayer(target);

        if (settings.hasMessageToPunisher()) {
            punishPlayer.sendMessage(replace(settings.getMessageToPunisher(), punisher, target));
        }
        if (settings.hasActionbarToPunisher()) {
            punishPlayer.sendActionBarMessage(replace(settings.getActionbarToPunisher(), punisher, target));
        }
        sendTitles(punishPlayer, settings.hasTitleToPunisher() ? replace(settings.getTitleToPunisher(), punisher, target) : null,
                settings.hasSubtitleToPunisher() ? replace(settings.getSubtitleToPunisher(), punisher, target) : null);

        if (settings.hasMessageToTarget()) {
            targetPlayer.sendMessage(replace(settings.getMessageToTarget(), punisher, target));
        }
        if (settings.hasActionbarToTarget()) {
            targetPlayer.sendActionBarMessage(replace(settings.getActionbarToTarget(), punisher, target));
        }
        sendTitles(targetPlayer, settings.hasTitleToTarget() ? replace(settings.getTitleToTarget(), punisher, target) : null,
                settings.hasSubtitleToTarget() ? replace(settings.getSubtitleToTarget(), punisher, target) : null);
    }

    /**
     * Title and subtitle go together when both are set; a lone subtitle goes under an empty title.
     */
    private static void sendTitles(PunishPlayer player, String title, String subtitle) {
        if (title != null && subtitle != null) {
            player.sendTitleAndSubtitle(title, subtitle);
        } else if (title != null) {
            player.sendTitle(title);
        } else if (subtitle != null) {
            player.sendTitleAndSubtitle("", subtitle);
        }
    }

    private static String replace(String text, Player punisher, OfflinePlayer target) {
        return ServerUtils.replacePlaceholders(text, punisher, target);
    }
}
