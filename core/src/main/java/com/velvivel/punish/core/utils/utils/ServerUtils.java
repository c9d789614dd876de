/*
 * Supplies static helpers for a Bukkit plugin: reading and comparing the server's game version,
 * filling message templates with player and server values, and reporting memory and start-time
 * figures. Version checks cut the game version out of Bukkit.getVersion() and test it by prefix,
 * while isNewerVersion parses two dotted strings and compares them part by part.
 * replacePlaceholders is the main path: it gets the PunishPlayer for the acting player and for the
 * target, swaps each known %token% through replaceText in a fixed order, adds global server
 * values, and finally hands the text to whichever external placeholder hooks the plugin instance
 * reports as hooked. The class keeps no state of its own.
 */
package com.velvivel.punish.core.utils.utils;

import com.velvivel.punish.Punish;
import com.velvivel.punish.core.lang.Messages;
import com.velvivel.punish.core.player.PunishPlayer;
import com.velvivel.punish.core.config2.Settings;
import com.velvivel.punish.core.cache.PlayerState;
import com.velvivel.punish.core.monitor.TpsMonitor;

import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationTargetException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class ServerUtils {

    /**
     * Both checks are prefix tests on the game version, so "1.9" also holds for a server reporting
     * 1.9.4.
     */
    public static boolean is1_9() { return matchesVersion("1.9"); }
    public static boolean is1_8() { return matchesVersion("1.8"); }

    /**
     * Turns a version string into four numbers: major, minor, patch and a beta rank. The whole
     * string must match, so a two-part string such as "1.8", or any text around the numbers,
     * throws IllegalArgumentException.
     */
    private static int[] parseVersion(String version) {
        Matcher m = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)(beta(\\d*))?").matcher(version);
        if (!m.matches()) throw new IllegalArgumentException("Bukkit version formatted wrong!");
        // A release with no beta suffix ranks Integer.MAX_VALUE, so it sorts above every beta of
        // the same number, and a bare "beta" counts as 1. For example "1.2.3" gives [1, 2, 3,
        // MAX_VALUE], "1.2.3beta" gives [1, 2, 3, 1] and "1.2.3beta4" gives [1, 2, 3, 4].
        return new int[]{
                Integer.parseInt(m.group(1)),
                Integer.parseInt(m.group(2)),
                Integer.parseInt(m.group(3)),
                m.group(4)==null?Integer.MAX_VALUE:(m.group(5).isEmpty()?1:Integer.parseInt(m.group(5)))
        };
    }

    /**
     * @returns true if firstVersion is newer than secondVersion
     */
    public static boolean isNewerVersion(String firstVersion, String secondVersion) {
        // Both arrays always have four entries, so indexing v2 with the length of v1 stays in
        // range. Tracing "1.2.3" against "1.2.3beta2": the first three parts are equal and
        // MAX_VALUE beats 2, so the result is true; with the arguments swapped it is false.
        int[] v1 = parseVersion(firstVersion), v2 = parseVersion(secondVersion);
        for (int i = 0; i < v1.length; i++) {
            if (v1[i] == v2[i]) continue;
            return v1[i] > v2[i]; // The first differing part decides
        }
        return false; // Both the same version!
    }

    public static boolean matchesVersion(String version) {
        // Bukkit reports text ending in "(MC: x.y.z)"; the regex drops everything up to and
        // including "(MC: " and the replace drops the closing parenthesis, leaving for example
        // "1.8.8".
        String versionName = Bukkit.getVersion().replaceAll(".+ \\(MC: ", "").replace(")","");
        if (versionName.equals(version)) return true;
        // The prefix test also covers the exact match above, so "1.8" matches both "1.8" and
        // "1.8.8".
        if (versionName.startsWith(version)) return true;
        return false;
    }

    /**
     * Uses the same extraction as matchesVersion and returns the bare game version string.
     */
    public static String getVersion() {
        return Bukkit.getVersion().replaceAll(".+ \\(MC: ", "").replace(")","");
    }

    /**
     * Both players are resolved through Punish.getPunishPlayer before any token is touched. Every
     * step reassigns placeholderString, so text inserted by an earlier step, such as a name or a
     * reason, is scanned again by every later step. Every value below is computed whether or not
     * its token appears in the message.
     */
    public static String replacePlaceholders(String message, Player player, OfflinePlayer offlinePlayer) {
        PunishPlayer punisher = Punish.getPunishPlayer(player);
        PunishPlayer punished = Punish.getPunishPlayer(offlinePlayer);
        String placeholderString = message;

        // Punisher tokens come from the player issuing the action; the target block further down
        // repeats the same set of tokens with the target prefix.
        placeholderString = replaceText(placeholderString, "%punisher_name%", punisher.getName());
        placeholderString = replaceText(placeholderString, "%punisher_ip%", punisher.getIP());
        placeholderString = replaceText(placeholderString, "%punisher_current_reason_ban%", punisher.getCurrentBanReason());
        placeholderString = replaceText(placeholderString, "%punisher_current_reason_mute%", punisher.getCurrentMuteReason());
        placeholderString = replaceText(placeholderString, "%punisher_jailed%", String.valueOf(punisher.isJailed()));
        placeholderString = replaceText(placeholderString, "%punisher_muted%", String.valueOf(punisher.isMuted()));
        placeholderString = replaceText(placeholderString, "%punisher_banned%", String.valueOf(punisher.isBanned()));
        placeholderString = replaceText(placeholderString, "%punisher_online%", String.valueOf(punisher.getPlayer().isOnline()));
        // The formatted forms fall back to "none" when the stored time is negative, while the raw
        // token always prints the number; a time of 0 still goes through the formatter.
        placeholderString = replaceText(placeholderString, "%punisher_ban_time_formatted%", punisher.getBanTime() >= 0 ? punisher.getBanTimeRemaningFormatted() : "none");
        placeholderString = replaceText(placeholderString, "%punisher_ban_time%", String.valueOf(punisher.getBanTime()));
        placeholderString = replaceText(placeholderString, "%punisher_mute_time_formatted%", punisher.getMuteTime() >= 0 ? punisher.getMuteTimeRemaningFormatted() : "none");
        placeholderString = replaceText(placeholderString, "%punisher_mute_time%", String.valueOf(punisher.getMuteTime()));
        placeholderString = replaceText(placeholderString, "%punisher_jail_time_formatted%", punisher.getJailTime() >= 0 ? punisher.getJailTimeRemaningFormatted() : "none");
        placeholderString = replaceText(placeholderString, "%punisher_jail_time%", String.valueOf(punisher.getJailTime()));
        placeholderString = replaceText(placeholderString, "%punisher_uuid%", punisher.getUUID());
        placeholderString = replaceText(placeholderString, "%punisher_warnings%", String.valueOf(punisher.getWarns()));
        // Unlike the punishment times, the warning reset uses a strict check, so a value of 0
        // already shows "none".
        placeholderString = replaceText(placeholderString, "%punisher_time_until_warnings_reset_formatted%", punisher.getTimeUntilWarningsReset() > 0 ? punisher.getTimeUntilWarningsResetFormatted() : "none");
        placeholderString = replaceText(placeholderString, "%punisher_time_until_warnings_reset%", String.valueOf(punisher.getTimeUntilWarningsReset()));
        placeholderString = replaceText(placeholderString, "%punisher_banned_on%", punisher.getDateOfBan());
        placeholderString = replaceText(placeholderString, "%punisher_muted_on%", punisher.getDateOfMute());
        placeholderString = replaceText(placeholderString, "%punisher_jailed_on%", punisher.getDateOfJailing());
        // getPing can throw five reflection exceptions; each is printed and swallowed, and because
        // the assignment is then skipped, the %punisher_ping% token stays in the text unreplaced.
        try {
            placeholderString = replaceText(placeholderString, "%punisher_ping%", String.valueOf(punisher.getPing()));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        // Coordinates are rounded up and printed as doubles, so an x of 12.3 appears as "13.0" and
        // -4.7 as "-4.0".
        placeholderString = replaceText(placeholderString, "%punisher_location_x%", String.valueOf(java.lang.Math.ceil(punisher.getLocation().getX())));
        placeholderString = replaceText(placeholderString, "%punisher_location_y%", String.valueOf(java.lang.Math.ceil(punisher.getLocation().getY())));
        placeholderString = replaceText(placeholderString, "%punisher_location_z%", String.valueOf(java.lang.Math.ceil(punisher.getLocation().getZ())));

        placeholderString = replaceText(placeholderString, "%target_name%", punished.getName());
        placeholderString = replaceText(placeholderString, "%target_ip%", punished.getIP());
        placeholderString = replaceText(placeholderString, "%target_current_reason_ban%", punished.getCurrentBanReason());
        placeholderString = replaceText(placeholderString, "%target_current_reason_mute%", punished.getCurrentMuteReason());
        placeholderString = replaceText(placeholderString, "%target_jailed%", String.valueOf(punished.isJailed()));
        placeholderString = replaceText(placeholderString, "%target_muted%", String.valueOf(punished.isMuted()));
        placeholderString = replaceText(placeholderString, "%target_banned%", String.valueOf(punished.isBanned()));
        placeholderString = replaceText(placeholderString, "%target_online%", String.valueOf(punished.getPlayer().isOnline()));
        placeholderString = replaceText(placeholderString, "%target_ban_time_formatted%", punished.getBanTime() >= 0 ? punished.getBanTimeRemaningFormatted() : "none");
        placeholderString = replaceText(placeholderString, "%target_ban_time%", String.valueOf(punished.getBanTime()));
        placeholderString = replaceText(placeholderString, "%target_mute_time_formatted%", punished.getMuteTime() >= 0 ? punished.getMuteTimeRemaningFormatted() : "none");
        placeholderString = replaceText(placeholderString, "%target_mute_time%", String.valueOf(punished.getMuteTime()));
        placeholderString = replaceText(placeholderString, "%target_jail_time_formatted%", punished.getJailTime() >= 0 ? punished.getJailTimeRemaningFormatted() : "none");
        placeholderString = replaceText(placeholderString, "%target_jail_time%", String.valueOf(punished.getJailTime()));
        placeholderString = replaceText(placeholderString, "%target_uuid%", punished.getUUID());
        placeholderString = replaceText(placeholderString, "%target_warnings%", String.valueOf(punished.getWarns()));
        placeholderString = replaceText(placeholderString, "%target_time_until_warnings_reset_formatted%", punished.getTimeUntilWarningsReset() > 0 ? punished.getTimeUntilWarningsResetFormatted() : "none");
        placeholderString = replaceText(placeholderString, "%target_time_until_warnings_reset%", String.valueOf(punished.getTimeUntilWarningsReset()));
        placeholderString = replaceText(placeholderString, "%target_banned_on%", punished.getDateOfBan());
        placeholderString = replaceText(placeholderString, "%target_muted_on%", punished.getDateOfMute());
        placeholderString = replaceText(placeholderString, "%target_jailed_on%", punished.getDateOfJailing());
        try {
            placeholderString = replaceText(placeholderString, "%target_ping%", String.valueOf(punished.getPing()));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        placeholderString = replaceText(placeholderString, "%target_location_x%", String.valueOf(java.lang.Math.ceil(punished.getLocation().getX())));
        placeholderString = replaceText(placeholderString, "%target_location_y%", String.valueOf(java.lang.Math.ceil(punished.getLocation().getY())));
        placeholderString = replaceText(placeholderString, "%target_location_z%", String.valueOf(java.lang.Math.ceil(punished.getLocation().getZ())));

        // From here on the tokens do not depend on either player, except %reason%, which is looked
        // up for the pair.
        placeholderString = replaceText(placeholderString, "%punish_max_warns%", String.valueOf(Settings.maxWarns));
        placeholderString = replaceText(placeholderString, "%onlinePlayers%", String.valueOf(Bukkit.getOnlinePlayers().size()));
        placeholderString = replaceText(placeholderString, "%prefix%", Messages.prefix);
        // The pending reason for this pair is fetched twice, once to test for null and once to
        // insert it; null becomes "None".
        placeholderString = replaceText(placeholderString, "%reason%", PlayerState.getPendingReason(player, offlinePlayer) == null ? "None" : PlayerState.getPendingReason(player, offlinePlayer));
        placeholderString = replaceText(placeholderString, "%tps%", String.valueOf(TpsMonitor.getRoundedTps()));
        // Memory figures are whole mebibytes from the JVM running the server, as computed by the
        // getters below.
        placeholderString = replaceText(placeholderString, "%server_maxmem%", String.valueOf(getMaxMemory()));
        placeholderString = replaceText(placeholderString, "%server_freemem%", String.valueOf(getFreeMemory()));
        placeholderString = replaceText(placeholderString, "%server_allocatedmem%", String.valueOf(getAllocatedMemory()));
        placeholderString = replaceText(placeholderString, "%server_usedmem%", String.valueOf(getUsedMemory()));
        placeholderString = replaceText(placeholderString, "%server_uptime%", getUptime());
        // The lockdown token reads the plugin instance's toggle: true prints "locked", false
        // prints "unlocked".
        placeholderString = replaceText(placeholderString, "%server_lockdown%", com.velvivel.punish.Punish.getInstance().isToggled() ? "locked" : "unlocked");

        //hooks
        if (com.velvivel.punish.Punish.getInstance().placeholderHooked) {
            // External hooks run last, so they see text with this plugin's tokens already filled
            // in. PlaceholderAPI is handed a Player, so this pass runs only while the target is
            // online, which is also the only time there is one.
            if (offlinePlayer.isOnline()) {
                placeholderString = PlaceholderAPI.setPlaceholders(offlinePlayer.getPlayer(), placeholderString);
            }
        }
        // This hook receives the OfflinePlayer itself, so unlike the first hook it also runs for
        // an offline target.
        if (com.velvivel.punish.Punish.getInstance().mvdwHooked) {
            placeholderString = be.maximvdw.placeholderapi.PlaceholderAPI.replacePlaceholders(offlinePlayer, placeholderString);
        }

        return placeholderString;
    }

    /**
     * The search is literal, not a regex, and String.replace swaps every occurrence, so a token
     * used twice in a message is filled twice. When the token is absent, the original string is
     * returned as it is.
     */
    public static String replaceText(String string, String text, String replacement) {
        if (string.contains(text)) {
            return string.replace(text, replacement);
        }
        return string;
    }

    /**
     * Passes the JVM start instant, in milliseconds since the epoch, from the runtime MXBean to
     * TimeFormatter.format.
     */
    public static String getStartTime2() {
        return TimeFormatter.format(ManagementFactory.getRuntimeMXBean().getStartTime());
    }

    /**
     * Delegates to TpsMonitor, so it gives the same figure as the %tps% token.
     */
    public static double getTps() {
        return TpsMonitor.getRoundedTps();
    }

    /**
     * Integer division truncates at each step, so 536870912 bytes gives 512 and anything under 1
     * MiB gives 0.
     */
    public static Long getMaxMemory() {
        return (Runtime.getRuntime().maxMemory() / 1024) /1024;
    }

    public static Long getAllocatedMemory() {
        return (Runtime.getRuntime().totalMemory() / 1024) /1024;
    }
    public static Long getFreeMemory() {
        return (Runtime.getRuntime().freeMemory() / 1024) /1024;
    }

    /**
     * Both terms are already truncated to whole mebibytes before the subtraction; with 1073741824
     * bytes allocated and 300000000 free, this is 1024 - 286 = 738.
     */
    public static Long getUsedMemory() {
        return getAllocatedMemory() -getFreeMemory();
    }

    /**
     * Formats the same MXBean start time as getStartTime2, so the two methods return the same
     * string.
     */
    public static String getUptime() {
        return TimeFormatter.format(ManagementFactory.getRuntimeMXBean().getStartTime());
    }
}
