/*
 * Reads the plugin's main configuration into public static fields so other code can read settings
 * without going back to the file. Each value is loaded once, when the class is first initialized,
 * in declaration order.
 */
package com.velvivel.punish.core.config2;

import com.velvivel.punish.Punish;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;

public class Settings {

    /**
     * This field must stay above the others. Static initializers run top to bottom, and every
     * field below reads from this config.
     */
    private static FileConfiguration config = Punish.getInstance().getConfig();

    public static boolean updateCheck = config.getBoolean("UpdateCheck");
    public static boolean banCheck = config.getBoolean("BanCheck");
    public static boolean verboseLogging = config.getBoolean("VerboseLogging");
    public static boolean antiAdvertising = config.getBoolean("Anti-Advertising");
    public static List<String> advertisementWhitelist = config.getStringList("Advertisement-Whitelist");
    public static boolean advertisementAutokick = config.getBoolean("Advertisement-Autokick");
    /**
     * Unlike its neighbours this list is final, so the reference cannot be reassigned after
     * loading.
     */
    public static final List<String> muteBlockedCommands = config.getStringList("Mute.BlockedCommands");

    public static int maxWarns = config.getInt("MaxWarns");
    public static List<String> actions = config.getStringList("Actions");
    public static boolean warnReset = config.getBoolean("WarnReset");
    /**
     * This is read as a string, not as a number like timeUntilReset.
     */
    public static String amountToReset = config.getString("AmountToReset");
    /**
     * PunishPlayer uses this as the starting warnResetIn value and formats it as minutes.
     */
    public static int timeUntilReset = config.getInt("TimeUntilReset");

    public static boolean onlineToReset = config.getBoolean("OnlineToReset");

    public static List<String> jailingBlockedCommands = config.getStringList("Jailing.BlockedCommands");
    public static boolean jailingMuted = config.getBoolean("Jailing.Muted");
    public static String jailingWorld = config.getString("Jailing.World");

    public static boolean developerBroadcast = config.getBoolean("DeveloperBroadcast");

    public static boolean altDetector = config.getBoolean("AltDetector");
    public static boolean showInConsole = config.getBoolean("ShowInConsole");
    public static boolean onlineAlts = config.getBoolean("OnlineAlts");
    public static boolean offlineAlts = config.getBoolean("OfflineAlts");
    public static boolean bannedAlts = config.getBoolean("BannedAlts");

    public static boolean regsiterPunishCommands = config.getBoolean("Regsiter-Punish-Commands");

}
