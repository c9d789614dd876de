/*
 * Loads the plugin's user-facing message strings from MessagesConfig into public static fields
 * that other code reads directly. The static initializer runs load once, when the class is first
 * used, so MessagesConfig must already hold a loaded config at that point. load points the config
 * field at MessagesConfig.getConfig() and then fills each field by passing its key to loadMessage,
 * which reads the string and runs it through MessageUtils.colorize. Running load again overwrites
 * every field in place, so readers see new text from their next read onward.
 */
package com.velvivel.punish.core.lang;

import com.velvivel.punish.core.config.MessagesConfig;
import com.velvivel.punish.core.utils.utils.MessageUtils;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Every field is read by load, when this class is initialized and again when ReloadCommand has
 * reloaded MessagesConfig.
 */
public class Messages {

    /**
     * Set by load to MessagesConfig's current config before the fields are read.
     */
    private static FileConfiguration config;

    // Time
    public static String timeColor;
    /**
     * Each field name is only a label; the string passed to loadMessage must match the key in the
     * messages file.
     */
    public static String days;
    /**
     * These unit words use the keys HOURS, MINUTES and SECONDS, which are separate from the
     * UPTIME_ keys further down; changing one group does not change the other.
     */
    public static String hours;
    public static String minutes;
    public static String seconds;


    //General Messages
    public static String prefix;
    public static String noPermission;


    //Check
    public static String banCheck;
    //Jail
    public static String jailMuted;
    /**
     * Loaded from key JAIL_BLOCKED_CMD, next to JAIL_MUTED; each jail message has its own key.
     */
    public static String jailBlockedCmd;
    public static String noLongerMuted;
    public static String noLongerJailed;

    public static String reload;
    // Jail Setup

    public static String jailNotSetup;
    public static String jailSetup;

    // Command Restriction
    public static String playerExempt;

    // Commands
    public static String cmdArgs;
    public static String notEnoughArgs;

    public static String cmdUnban;
    public static String cmdUnmute;
    public static String cmdUnjail;
    public static String cmdUnbanIp;

    /**
     * Each of these three follows its field name with a _NOT_ suffix on the command key, for
     * example CMD_UNBAN_NOT_BANNED.
     */
    public static String cmdUnbanNotBanned;
    public static String cmdUnmuteNotMuted;
    public static String cmdUnjailNotJailed;
    /**
     * The key is CMD_UNBANIP_NOT_IPBANNED, which does not follow the field name.
     */
    public static String cmdUnbanIpNotBanned;

    // Exemption
    public static String cmdExemptAdd;
    public static String cmdExemptRemove;
    public static String cmdExemptCheckTrue;
    public static String cmdExemptCheckFalse;

    // History
    public static String historyHeader;
    public static String historyFooter;

    // Advertisement
    public static String advertisementAutokick;
    public static String advertisementBlock;

    // CommandSpy
    public static String commandSpyEnabled;
    public static String commandSpyDisabled;
    public static String commandSpyFormat;

    // History
    public static String historyIssuedBy;
    public static String historyDate;
    public static String historyReason;
    public static String historyDuration;
    public static String historyType;
    public static String historyVariableColor;
    /**
     * Loaded from key HISTORY_EXPIRY, so it sits with the history messages in the file even though
     * its name lacks the history prefix.
     */
    public static String expiryPrefix;

    // Uptime
    public static String uptimeYears;
    /**
     * Singular and plural forms are separate keys; the caller picks the form by count.
     */
    public static String uptimeYear;
    public static String uptimeMonths;
    public static String uptimeMonth;
    /**
     * Distinct from the field days above: this one reads UPTIME_DAYS and that one reads DAYS.
     */
    public static String uptimeDays;
    public static String uptimeDay;
    public static String uptimeHours;
    public static String uptimeHour;
    public static String uptimeMinutes;
    public static String uptimeMinute;
    public static String uptimeSeconds;
    public static String uptimeSecond;
    /**
     * Read from UPTIME_NUMBER_COLOR and, like timeColor, still goes through colorize.
     */
    public static String uptimeNumberColor;

    static {
        // Runs before any other static member of this class is read. MessagesConfig must already
        // hold a loaded config here, because loadMessage calls getString on it directly.
        load();
    }

    /**
     * Reads every field from MessagesConfig's current config.
     */
    public static void load() {
        // Must come first, because every loadMessage call below reads this field. If a reload
        // skipped it, the fields would be filled again from the previous config.
        config = MessagesConfig.getConfig();
        // Each assignment replaces the old value outright. If a key is deleted from the file
        // between reloads, the field takes whatever colorize returns for null, not its earlier
        // text.
        timeColor = loadMessage("TIME_COLOR");
        days = loadMessage("DAYS");
        hours = loadMessage("HOURS");
        minutes = loadMessage("MINUTES");
        seconds = loadMessage("SECONDS");
        prefix = loadMessage("PREFIX");
        noPermission = loadMessage("NO_PERMISSION");
        banCheck = loadMessage("BAN_CHECK");
        jailMuted = loadMessage("JAIL_MUTED");
        jailBlockedCmd = loadMessage("JAIL_BLOCKED_CMD");
        noLongerMuted = loadMessage("NO_LONGER_MUTED");
        noLongerJailed = loadMessage("NO_LONGER_JAILED");
        reload = loadMessage("RELOAD");
        jailNotSetup = loadMessage("JAIL_NOT_SETUP");
        jailSetup = loadMessage("JAIL_SETUP");
        playerExempt = loadMessage("PLAYER_EXEMPT");
        cmdArgs = loadMessage("CMD_ARGS");
        notEnoughArgs = loadMessage("NOT_ENOUGH_ARGS");
        cmdUnban = loadMessage("CMD_UNBAN");
        cmdUnmute = loadMessage("CMD_UNMUTE");
        cmdUnjail = loadMessage("CMD_UNJAIL");
        cmdUnbanIp = loadMessage("CMD_UNBANIP");
        cmdUnbanNotBanned = loadMessage("CMD_UNBAN_NOT_BANNED");
        cmdUnmuteNotMuted = loadMessage("CMD_UNMUTE_NOT_MUTED");
        cmdUnjailNotJailed = loadMessage("CMD_UNJAIL_NOT_JAILED");
        // Only this line and the expiryPrefix line read a key whose words differ from the field
        // name. Each other key is the field name in upper snake case.
        cmdUnbanIpNotBanned = loadMessage("CMD_UNBANIP_NOT_IPBANNED");
        cmdExemptAdd = loadMessage("CMD_EXEMPT_ADD");
        cmdExemptRemove = loadMessage("CMD_EXEMPT_REMOVE");
        cmdExemptCheckTrue = loadMessage("CMD_EXEMPT_CHECK_TRUE");
        cmdExemptCheckFalse = loadMessage("CMD_EXEMPT_CHECK_FALSE");
        historyHeader = loadMessage("HISTORY_HEADER");
        historyFooter = loadMessage("HISTORY_FOOTER");
        advertisementAutokick = loadMessage("ADVERTISEMENT_AUTOKICK");
        advertisementBlock = loadMessage("ADVERTISEMENT_BLOCK");
        commandSpyEnabled = loadMessage("COMMANDSPY_ENABLED");
        commandSpyDisabled = loadMessage("COMMANDSPY_DISABLED");
        commandSpyFormat = loadMessage("COMMANDSPY_FORMAT");
        historyIssuedBy = loadMessage("HISTORY_ISSUED_BY");
        historyDate = loadMessage("HISTORY_DATE");
        historyReason = loadMessage("HISTORY_REASON");
        historyDuration = loadMessage("HISTORY_DURATION");
        historyType = loadMessage("HISTORY_TYPE");
        historyVariableColor = loadMessage("HISTORY_VARIABLE_COLOR");
        expiryPrefix = loadMessage("HISTORY_EXPIRY");
        uptimeYears = loadMessage("UPTIME_YEARS");
        uptimeYear = loadMessage("UPTIME_YEAR");
        uptimeMonths = loadMessage("UPTIME_MONTHS");
        uptimeMonth = loadMessage("UPTIME_MONTH");
        uptimeDays = loadMessage("UPTIME_DAYS");
        uptimeDay = loadMessage("UPTIME_DAY");
        uptimeHours = loadMessage("UPTIME_HOURS");
        uptimeHour = loadMessage("UPTIME_HOUR");
        uptimeMinutes = loadMessage("UPTIME_MINUTES");
        uptimeMinute = loadMessage("UPTIME_MINUTE");
        uptimeSeconds = loadMessage("UPTIME_SECONDS");
        uptimeSecond = loadMessage("UPTIME_SECOND");
        // Last step of load. Nothing runs after it, so a failure part way through leaves the
        // earlier fields with new values and the later ones with old values.
        uptimeNumberColor = loadMessage("UPTIME_NUMBER_COLOR");
    }

    /**
     * A key missing from the file makes getString return null, which is passed straight to
     * colorize.
     */
    private static String loadMessage(String message) {
        // The fields hold the result of colorize, not the raw text from the file, so each value is
        // converted once per load rather than on each use.
        return MessageUtils.colorize(config.getString(message));
    }

}
