package com.velvivel.punish.core.lang;

import com.velvivel.punish.core.config.MessagesConfig;
import com.velvivel.punish.core.utils.utils.MessageUtils;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Every field is read once, when this class is initialized. The config is not read again here.
 */
public class Messages {

    /**
     * Must stay above the message fields, because static initializers run in textual order.
     * Otherwise loadMessage would see a null config.
     */
    private static FileConfiguration config = MessagesConfig.getConfig();

    // Time
    public static String timeColor = loadMessage("TIME_COLOR");
    /**
     * Each field name is only a label; the string passed to loadMessage must match the key in the
     * messages file.
     */
    public static String days = loadMessage("DAYS");
    public static String hours = loadMessage("HOURS");
    public static String minutes = loadMessage("MINUTES");
    public static String seconds = loadMessage("SECONDS");


    //General Messages
    public static String prefix = loadMessage("PREFIX");
    public static String noPermission = loadMessage("NO_PERMISSION");


    //Check
    public static String banCheck = loadMessage("BAN_CHECK");
    //Jail
    public static String jailMuted = loadMessage("JAIL_MUTED");
    public static String jailBlockedCmd = loadMessage("JAIL_BLOCKED_CMD");
    public static String noLongerMuted = loadMessage("NO_LONGER_MUTED");
    public static String noLongerJailed = loadMessage("NO_LONGER_JAILED");

    public static String reload = loadMessage("RELOAD");
    // Jail Setup

    public static String jailNotSetup = loadMessage("JAIL_NOT_SETUP");
    public static String jailSetup = loadMessage("JAIL_SETUP");

    // Command Restriction
    public static String playerExempt = loadMessage("PLAYER_EXEMPT");

    // Commands
    public static String cmdArgs = loadMessage("CMD_ARGS");
    public static String notEnoughArgs = loadMessage("NOT_ENOUGH_ARGS");

    public static String cmdUnban = loadMessage("CMD_UNBAN");
    public static String cmdUnmute = loadMessage("CMD_UNMUTE");
    public static String cmdUnjail = loadMessage("CMD_UNJAIL");
    public static String cmdUnbanIp = loadMessage("CMD_UNBANIP");

    public static String cmdUnbanNotBanned = loadMessage("CMD_UNBAN_NOT_BANNED");
    public static String cmdUnmuteNotMuted = loadMessage("CMD_UNMUTE_NOT_MUTED");
    public static String cmdUnjailNotJailed = loadMessage("CMD_UNJAIL_NOT_JAILED");
    /**
     * The key is CMD_UNBANIP_NOT_IPBANNED, which does not follow the field name.
     */
    public static String cmdUnbanIpNotBanned = loadMessage("CMD_UNBANIP_NOT_IPBANNED");

    // Exemption
    public static String cmdExemptAdd = loadMessage("CMD_EXEMPT_ADD");
    public static String cmdExemptRemove = loadMessage("CMD_EXEMPT_REMOVE");
    public static String cmdExemptCheckTrue = loadMessage("CMD_EXEMPT_CHECK_TRUE");
    public static String cmdExemptCheckFalse = loadMessage("CMD_EXEMPT_CHECK_FALSE");

    // History
    public static String historyHeader = loadMessage("HISTORY_HEADER");
    public static String historyFooter = loadMessage("HISTORY_FOOTER");

    // Advertisement
    public static String advertisementAutokick = loadMessage("ADVERTISEMENT_AUTOKICK");
    public static String advertisementBlock = loadMessage("ADVERTISEMENT_BLOCK");

    // CommandSpy
    public static String commandSpyEnabled = loadMessage("COMMANDSPY_ENABLED");
    public static String commandSpyDisabled = loadMessage("COMMANDSPY_DISABLED");
    public static String commandSpyFormat = loadMessage("COMMANDSPY_FORMAT");

    // History
    public static String historyIssuedBy = loadMessage("HISTORY_ISSUED_BY");
    public static String historyDate = loadMessage("HISTORY_DATE");
    public static String historyReason = loadMessage("HISTORY_REASON");
    public static String historyDuration = loadMessage("HISTORY_DURATION");
    public static String historyType = loadMessage("HISTORY_TYPE");
    public static String historyVariableColor = loadMessage("HISTORY_VARIABLE_COLOR");
    public static String expiryPrefix = loadMessage("HISTORY_EXPIRY");

    // Uptime
    public static String uptimeYears = loadMessage("UPTIME_YEARS");
    /**
     * Singular and plural forms are separate keys; the caller picks the form by count.
     */
    public static String uptimeYear = loadMessage("UPTIME_YEAR");
    public static String uptimeMonths = loadMessage("UPTIME_MONTHS");
    public static String uptimeMonth = loadMessage("UPTIME_MONTH");
    public static String uptimeDays = loadMessage("UPTIME_DAYS");
    public static String uptimeDay = loadMessage("UPTIME_DAY");
    public static String uptimeHours = loadMessage("UPTIME_HOURS");
    public static String uptimeHour = loadMessage("UPTIME_HOUR");
    public static String uptimeMinutes = loadMessage("UPTIME_MINUTES");
    public static String uptimeMinute = loadMessage("UPTIME_MINUTE");
    public static String uptimeSeconds = loadMessage("UPTIME_SECONDS");
    public static String uptimeSecond = loadMessage("UPTIME_SECOND");
    public static String uptimeNumberColor = loadMessage("UPTIME_NUMBER_COLOR");

    /**
     * A key missing from the file makes getString return null, which is passed straight to
     * colorize.
     */
    private static String loadMessage(String message) {
        return MessageUtils.colorize(config.getString(message));
    }

}
