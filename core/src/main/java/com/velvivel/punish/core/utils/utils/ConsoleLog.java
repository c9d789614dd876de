package com.velvivel.punish.core.utils.utils;

import com.velvivel.punish.Punish;

import org.bukkit.entity.Player;

/**
 * Writes the plugin's lines to the server console, with '&' colour codes applied.
 */
public class ConsoleLog {

    private static final String PREFIX = "&8[&cPunish&8] &r";

    public static void log(String msg) {
        send(msg);
    }

    /**
     * Logs a punishment: its type (or a text such as "TEMPBAN for 1 day"), who gave it and to whom.
     */
    public static void log(String type, String punisher, String target) {
        send("&b" + punisher + " &7issued &c" + type + " &7on &b" + target);
    }

    public static void info(String msg) {
        send(msg);
    }

    public static void warn(String msg) {
        send("&e[WARN] &r" + msg);
    }

    public static void error(String msg) {
        send("&c[ERROR] &r" + msg);
    }

    /**
     * Names where the error happened, for example a class name.
     */
    public static void error(String where, String msg) {
        send("&c[ERROR] &7(" + where + ") &r" + msg);
    }

    public static void logChat(String msg) {
        send("&7[Chat] &r" + msg);
    }

    public static void logCommand(String msg) {
        send("&7[Command] &r" + msg);
    }

    /**
     * Logs the line and adds it to the player's history.
     */
    public static void logAction(Player player, String msg) {
        send("&7[Action] &r" + msg);
        Punish.getPunishPlayer(player).addToHistory(msg);
    }

    private static void send(String msg) {
        MessageUtils.sendConsoleMessage(PREFIX + msg);
    }
}
