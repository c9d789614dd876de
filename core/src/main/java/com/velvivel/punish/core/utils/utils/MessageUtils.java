/*
 * Static helpers that colorize '&' text and send it to the console or to each online player, with
 * variants limited to one permission. The action bar and title variants deliver through the
 * PunishPlayer that Punish.getPunishPlayer returns for each player. parseItemStack turns a numeric
 * item string into an ItemStack, and the lookup methods scan the server's known offline players.
 * No state is kept between calls.
 */
package com.velvivel.punish.core.utils.utils;

import com.velvivel.punish.Punish;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Has no fields, and every method is static.
 */
public class MessageUtils {

    /**
     * Turns '&' codes into Minecraft color codes, so "&cHi" shows in red.
     */
    public static String colorize(String string) {
        return ChatColor.translateAlternateColorCodes('&', string);
    }

    public static void sendConsoleMessage(String msg) {
        Bukkit.getConsoleSender().sendMessage(colorize(msg));
    }

    /**
     * Accepts a numeric "id" or "id:damage", always with amount 1. "35:14" gives id 35 with damage
     * 14. Non-numeric parts throw NumberFormatException, and damage must fit in a short.
     */
    public static ItemStack parseItemStack(String string) {
        if (string.contains(":")) {
            // split drops trailing empty strings, so "35:" gives one part and falls to the id-only
            // branch below, which makes id 35 with default damage.
            String[] splitString = string.split(":");
            int itemId = Integer.parseInt(splitString[0]);
            // With more than one colon, as in "35:14:2", only the id is used.
            if (splitString.length == 2) {
                short damageValue = Short.parseShort(splitString[1]);
                return new ItemStack(Material.getMaterial(itemId), 1, damageValue);
            } else {
                return new ItemStack(Material.getMaterial(itemId));
            }
        } else {
            int itemId = Integer.parseInt(string);
            return new ItemStack(Material.getMaterial(itemId));
        }
    }

    public static void broadcast(String message) {
        // Each pass works on the players online at the time of the call, so an empty server sends
        // nothing, and the message is colorized again for every player.
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.sendMessage(MessageUtils.colorize(message));
        }
    }

    public static void broadcastWithSound(String message, String sound) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.sendMessage(MessageUtils.colorize(message));
            // Sound.valueOf throws IllegalArgumentException for an unknown name, and it runs after
            // sendMessage, so the first player gets the text and the loop then stops. The sound
            // plays at the player's own location with volume and pitch 1.0.
            player.playSound(player.getLocation(), Sound.valueOf(sound), 1.0f, 1.0f);
        }
    }

    public static void broadcastToPermission(String message, String permission) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            // Permission is checked per player, so only holders of that node get the text.
            if (player.hasPermission(permission)) {
                player.sendMessage(MessageUtils.colorize(message));
            }
        }
    }

    /**
     * The message is passed on without colorize here.
     */
    public static void broadcastActionBarToPermission(String message, String permission) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.hasPermission(permission)) {
                // Any colour codes must already be translated by the caller.
                Punish.getPunishPlayer(player).sendActionBarMessage(message);
            }
        }
    }

    public static void broadcastActionBar(String message) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            Punish.getPunishPlayer(player).sendActionBarMessage(MessageUtils.colorize(message));
        }
    }
    public static void broadcastTitle(String message) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            Punish.getPunishPlayer(player).sendTitle(MessageUtils.colorize(message));
        }
    }

    public static void broadcastTitleToPermission(String message, String permission) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.hasPermission(permission)) {
                Punish.getPunishPlayer(player).sendTitle(MessageUtils.colorize(message));
            }
        }
    }

    public static void broadcastTitleAndSubtitle(String title, String subTitle) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            // Title and subtitle are colorized separately before being handed on together.
            Punish.getPunishPlayer(player).sendTitleAndSubtitle(MessageUtils.colorize(title), MessageUtils.colorize(subTitle));
        }
    }

    public static void broadcastTitleAndSubtitleToPermission(String title, String subTitle, String permission) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.hasPermission(permission)) {
                Punish.getPunishPlayer(player).sendTitleAndSubtitle(MessageUtils.colorize(title), MessageUtils.colorize(subTitle));
            }
        }
    }

    /**
     * Scans every known offline player and compares names exactly, case-sensitive. The first match
     * wins, and the result is null when none matches.
     */
    public static OfflinePlayer getOfflinePlayerByName(String name) {
        for (OfflinePlayer player : Bukkit.getOfflinePlayers()) {
            // name is the receiver, so a player with a null name just fails to match, while a null
            // name argument throws NullPointerException once any offline player is checked.
            if (name.equals(player.getName())) {
                return player;
            }
        }
        return null;
    }

    /**
     * Scans every known offline player and returns null when none has this UUID.
     */
    public static OfflinePlayer getOfflinePlayerByUuid(UUID uuid) {
        for (OfflinePlayer player : Bukkit.getOfflinePlayers()) {
            // A null uuid throws no exception here: equals(null) is false for each player, so the
            // method returns null.
            if (player.getUniqueId().equals(uuid)) {
                return player;
            }
        }
        return null;
    }


}
