/*
 * Collects a punishment request through chained setters and applies it in execute(), which looks
 * up wrapper objects for the punisher and target, runs the action for the chosen type and writes a
 * console log entry. Each setter stores one field and returns the same instance, so every setter
 * must be called before execute() reads the fields. Mute, ban and jail return at once when the
 * target already has that punishment. Otherwise they are permanent unless the temporary flag is
 * set, in which case the duration is passed on. Reasons fall back to built-in texts unless the
 * matching custom flag is true, and notifications go out only when their flags are set.
 */
package com.velvivel.punish.core.action;

import com.velvivel.punish.Punish;
import com.velvivel.punish.core.data.PunishCounters;
import com.velvivel.punish.core.player.PunishPlayer;
import com.velvivel.punish.core.utils.time.TimeUtils;
import com.velvivel.punish.core.utils.utils.ConsoleLog;

import java.util.concurrent.TimeUnit;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class PunishmentBuilder {


    /**
     * Chooses the switch branch in execute(); a null type makes that switch throw a
     * NullPointerException.
     */
    private PunishType type;
    private Player punisher;
    private OfflinePlayer target;

    /**
     * All flags default to false, so without setters execute() applies a permanent, silent
     * punishment with default reasons.
     */
    private boolean temporary = false;
    private boolean notifyPunisher = false;
    private boolean notifyTarget = false;

    private boolean customBanReason = false;
    private boolean customKickReason = false;
    private boolean customMuteReason = false;

    private String kickReason;
    private String banReason;
    private String muteReason;

    /**
     * Read only when temporary is true; the log lines convert it from seconds to milliseconds.
     */
    private int duration;

    private String punisherMessage;
    private String targetMessage;


    /**
     * Hidden, so outside callers must go through the constructor that takes a type.
     */
    private PunishmentBuilder() {
    }

    public PunishmentBuilder(PunishType type) {

        this.type = type;
    }

    /**
     * Every branch logs punisher.getName() and target.getName(), so both must be set before
     * calling.
     */
    public void execute() {
        PunishPlayer player = Punish.getPunishPlayer(punisher);
        PunishPlayer targetPlayer = Punish.getPunishPlayer(target);
        // -1 marks a permanent mute; it is replaced only when temporary is true.
        int muteDuration = -1;


        switch(type) {
            case WARN:
                targetPlayer.warn(punisher);

                if (notifyPunisher) player.sendMessage(punisherMessage);
                if (notifyTarget) targetPlayer.sendMessage(targetMessage);

                ConsoleLog.log(type.toString(),punisher.getName(),target.getName());
                break;
            case KICK:
                // The kick reason text is used only when customKickReason is true; otherwise the
                // fixed default below is used.
                if (customKickReason) {
                    targetPlayer.kickPlayer(kickReason);
                } else {
                    targetPlayer.kickPlayer("You have been kicked from the server!");
                }
                // Kicks can notify only the punisher; targetMessage is not sent in this branch.
                if (notifyPunisher) player.sendMessage(punisherMessage);
                ConsoleLog.log(type.toString(),punisher.getName(),target.getName());
                break;
            case MUTE:
                // Returning here also skips the notifications and the log, so repeating a mute
                // leaves no trace.
                if (targetPlayer.isMuted()) return;
                if (temporary) muteDuration = duration;
                // With temporary set and duration 600, this calls tempMute(600); a duration of -1
                // equals the sentinel and gives permMute().
                if (muteDuration != -1) {
                    targetPlayer.tempMute(muteDuration);
                } else {
                    targetPlayer.permMute();
                }
                if (customMuteReason) {
                    targetPlayer.setCurrentMuteReason(muteReason);
                } else {
                    // Stored with '&' colour codes untranslated.
                    targetPlayer.setCurrentMuteReason("&c&lYou are muted!");
                }
                if (notifyPunisher) player.sendMessage(punisherMessage);
                if (notifyTarget) targetPlayer.sendMessage(targetMessage);
                // Mute, ban and jail durations are logged as seconds, so 90 formats as 90000 ms.
                ConsoleLog.log(temporary ? "TEMPMUTE for " + ChatColor.stripColor(TimeUtils.formatDuration(TimeUnit.SECONDS.toMillis(duration))) : type.toString(),punisher.getName(),target.getName());
                break;
            case BAN:
                if (targetPlayer.isBanned()) return;
                int banDuration = -1;
                if (temporary) banDuration = duration;
                // Any negative duration, such as -5, fails this test and falls through to a
                // permanent ban.
                if (banDuration > -1) {
                    targetPlayer.tempBan(banDuration);
                } else {
                    targetPlayer.permBan();
                }
                if (customBanReason) {
                    targetPlayer.setCurrentBanReason(banReason);
                } else {
                    targetPlayer.setCurrentBanReason("&c&lYou are banned from the server!");
                }
                if (notifyPunisher) player.sendMessage(punisherMessage);
                if (notifyTarget) targetPlayer.sendMessage(targetMessage);

                // The kick runs 40 server ticks later and reads the ban reason only then, so it
                // uses the reason set just above, after the notification has been sent.
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        targetPlayer.kickPlayer(targetPlayer.getCurrentBanReason());
                    }

                }.runTaskLater(Punish.getInstance(),40L);

                // Records the target's UUID string with PunishCounters, for bans only.
                PunishCounters.addName(target.getUniqueId().toString());
                ConsoleLog.log(temporary ? "TEMPBAN for " + ChatColor.stripColor(TimeUtils.formatDuration(TimeUnit.SECONDS.toMillis(duration))) : type.toString(),punisher.getName(),target.getName());
                break;
            case JAIL:
                // Jail has no reason field and no custom-reason flag.
                if (targetPlayer.isJailed()) return;
                int jailDuration = -1;
                if (temporary) jailDuration = duration;
                if (jailDuration != -1) {
                    targetPlayer.tempJail(jailDuration);
                } else {
                    targetPlayer.jail();
                }
                if (notifyPunisher) player.sendMessage(punisherMessage);
                if (notifyTarget) targetPlayer.sendMessage(targetMessage);
                ConsoleLog.log(temporary ? "TEMPJAIL for " + ChatColor.stripColor(TimeUtils.formatDuration(TimeUnit.SECONDS.toMillis(duration))) : type.toString(),punisher.getName(),target.getName());
                break;
        }
    }



    public PunishmentBuilder setBanReason(String banReason) {
        this.banReason = banReason;
        return this;
    }

    public PunishmentBuilder setKickReason(String kickReason) {
        this.kickReason = kickReason;
        return this;
    }

    public PunishmentBuilder setMuteReason(String muteReason) {
        this.muteReason = muteReason;
        return this;
    }

    public PunishmentBuilder setPunisherMessage(String punisherMessage) {
        this.punisherMessage = punisherMessage;
        return this;
    }

    public PunishmentBuilder setTargetMessage(String targetMessage) {
        this.targetMessage = targetMessage;
        return this;
    }

    public PunishmentBuilder setPunisher(Player punisher) {
        this.punisher = punisher;
        return this;
    }

    public PunishmentBuilder setTarget(OfflinePlayer target) {
        this.target = target;
        return this;
    }

    /**
     * Stored as given, with no range check.
     */
    public PunishmentBuilder setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Replaces the type given to the constructor.
     */
    public PunishmentBuilder setType(PunishType type) {
        this.type = type;
        return this;
    }

    /**
     * Only this flag makes execute() use the text from setBanReason; setting the text alone keeps
     * the default reason. The kick and mute flags below work the same way.
     */
    public PunishmentBuilder setCustomBanReason(boolean customBanReason) {
        this.customBanReason = customBanReason;
        return this;
    }

    public PunishmentBuilder setCustomKickReason(boolean customKickReason) {
        this.customKickReason = customKickReason;
        return this;
    }

    public PunishmentBuilder setNotifyPunisher(boolean notifyPunisher) {
        this.notifyPunisher = notifyPunisher;
        return this;
    }

    public PunishmentBuilder setNotifyTarget(boolean notifyTarget) {
        this.notifyTarget = notifyTarget;
        return this;
    }

    public PunishmentBuilder setTemporary(boolean temporary) {
        this.temporary = temporary;
        return this;
    }

    public PunishmentBuilder setCustomMuteReason(boolean customMuteReason) {
        this.customMuteReason = customMuteReason;
        return this;
    }

}
