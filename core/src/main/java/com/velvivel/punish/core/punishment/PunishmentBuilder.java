/*
 * Gathers the settings of one punishment through chained setters, then execute applies it to the
 * target through PunishPlayer. player is the punisher, who receives senderMessage, and
 * offlinePlayer is the target, who receives targetMessage. Every case that reaches its log line
 * calls getName on both, so both must be set before execute. The has-reason flags choose between
 * the stored reason and a built-in default, and temporary decides whether duration is used at all.
 * JAIL has no case, so it only looks up the two players.
 */
package com.velvivel.punish.core.punishment;

import com.velvivel.punish.Punish;
import com.velvivel.punish.core.player.PunishPlayer;
import com.velvivel.punish.core.utils.utils.ConsoleLog;
import com.velvivel.punish.core.utils.time.TimeUtils;

import java.util.concurrent.TimeUnit;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class PunishmentBuilder {

    private PunishmentType type;
    private Player player;
    /**
     * Without this flag set to true, banReason is ignored and a default reason is used.
     */
    private boolean hasBanReason;
    private String banReason;
    private boolean hasKickReason;
    private String kickReason;
    private boolean hasMuteReason;
    private String muteReason;
    private String senderMessage;
    private String targetMessage;
    private boolean notifyPunisher;
    private boolean notifyTarget;
    private boolean temporary;
    private OfflinePlayer offlinePlayer;
    /**
     * Used only when temporary is true, and read as minutes when the log text is built.
     */
    private int duration;

    @SuppressWarnings("unused")
    private PunishmentBuilder() {}

    public PunishmentBuilder(PunishmentType type) {
        this.type = type;
    }

    public void execute() {
        PunishPlayer p = Punish.getPunishPlayer(player);
        PunishPlayer op = Punish.getPunishPlayer(offlinePlayer);
        switch (type) {
            case WARN:
                // warn receives the punisher, not the target.
                op.warn(player);
                if (notifyPunisher) {
                    p.sendMessage(senderMessage);
                }
                if (notifyTarget) {
                    op.sendMessage(targetMessage);
                }
                ConsoleLog.log(type.toString(), player.getName(), offlinePlayer.getName());
                break;
            case BAN:
                // An existing ban stops everything: no new ban, no messages, no kick and no log
                // entry.
                if (op.isBanned()) {
                    return;
                }
                // -1 marks a permanent ban: temporary with duration 60 calls tempBan(60), while
                // temporary false calls permBan even if a duration was set.
                int time = -1;
                if (temporary) {
                    time = duration;
                }
                if (time != -1) {
                    op.tempBan(time);
                } else {
                    op.permBan();
                }
                if (hasBanReason) {
                    op.setCurrentBanReason(banReason);
                } else {
                    op.setCurrentBanReason("&c&lYou are banned from the server!");
                }
                if (notifyPunisher) {
                    p.sendMessage(senderMessage);
                }
                if (notifyTarget) {
                    op.sendMessage(targetMessage);
                }
                // Runs after the reason is set and the target message is sent, so the kick text is
                // the reason just stored.
                op.kickPlayer(op.getCurrentBanReason());
                // For duration 60 the log text uses TimeUnit.MINUTES.toMillis(60) = 3,600,000 ms,
                // formatted and stripped of color codes.
                ConsoleLog.log(temporary ? "TEMPBAN for " + ChatColor.stripColor(TimeUtils.formatDuration(TimeUnit.MINUTES.toMillis(duration))) : type.toString(), player.getName(), offlinePlayer.getName());
                break;
            case KICK:
                // notifyTarget is not checked here, so a kicked target never receives
                // targetMessage.
                if (hasKickReason) {
                    op.kickPlayer(kickReason);
                } else {
                    op.kickPlayer("You have been kicked from the server!");
                }
                if (notifyPunisher) {
                    p.sendMessage(senderMessage);
                }
                ConsoleLog.log(type.toString(), player.getName(), offlinePlayer.getName());
                break;
            case MUTE:
                // An existing mute stops everything: no new mute, no messages and no log entry.
                if (op.isMuted()) {
                    return;
                }
                // Same -1 rule as bans: only temporary true passes duration to tempMute.
                int muteDuration = -1;
                if (temporary) {
                    muteDuration = duration;
                }
                if (muteDuration != -1) {
                    op.tempMute(muteDuration);
                } else {
                    op.permMute();
                }
                if (hasMuteReason) {
                    op.setCurrentMuteReason(muteReason);
                } else {
                    op.setCurrentMuteReason("&c&lYou are muted!");
                }
                if (notifyPunisher) {
                    p.sendMessage(senderMessage);
                }
                if (notifyTarget) {
                    op.sendMessage(targetMessage);
                }
                ConsoleLog.log(temporary ? "TEMPMUTE for " + ChatColor.stripColor(TimeUtils.formatDuration(TimeUnit.MINUTES.toMillis(duration))) : type.toString(), player.getName(), offlinePlayer.getName());
                // With no default branch, JAIL and any other unlisted type fall through without
                // acting.
                break;
        }
    }

    /**
     * Takes effect only together with setHasBanReason(true).
     */
    public PunishmentBuilder setBanReason(String reason) {
        banReason = reason;
        return this;
    }

    /**
     * Takes effect only together with setHasKickReason(true).
     */
    public PunishmentBuilder setKickReason(String reason) {
        kickReason = reason;
        return this;
    }

    /**
     * Takes effect only together with setHasMuteReason(true).
     */
    public PunishmentBuilder setMuteReason(String reason) {
        muteReason = reason;
        return this;
    }

    public PunishmentBuilder setSenderMessage(String message) {
        senderMessage = message;
        return this;
    }

    public PunishmentBuilder setTargetMessage(String message) {
        targetMessage = message;
        return this;
    }

    public PunishmentBuilder setPlayer(Player player) {
        this.player = player;
        return this;
    }

    public PunishmentBuilder setOfflinePlayer(OfflinePlayer player) {
        offlinePlayer = player;
        return this;
    }

    /**
     * Ignored unless setTemporary(true) is also called.
     */
    public PunishmentBuilder setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Replaces the type given to the constructor, which changes the case that execute runs.
     */
    public PunishmentBuilder setType(PunishmentType type) {
        this.type = type;
        return this;
    }

    public PunishmentBuilder setHasBanReason(boolean has) {
        hasBanReason = has;
        return this;
    }

    public PunishmentBuilder setHasKickReason(boolean has) {
        hasKickReason = has;
        return this;
    }

    public PunishmentBuilder setNotifyPunisher(boolean notify) {
        notifyPunisher = notify;
        return this;
    }

    public PunishmentBuilder setNotifyTarget(boolean notify) {
        notifyTarget = notify;
        return this;
    }

    public PunishmentBuilder setTemporary(boolean temporary) {
        this.temporary = temporary;
        return this;
    }

    public PunishmentBuilder setHasMuteReason(boolean has) {
        hasMuteReason = has;
        return this;
    }
}
