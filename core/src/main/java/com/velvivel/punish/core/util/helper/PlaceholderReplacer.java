/*
 * Fills a message template with values about two players and the server, and reads the running
 * Minecraft version from Bukkit's version string. replacePlaceholders looks up the PunishPlayer
 * for the acting player and for the target, then swaps each %punisher_...% and %target_...% token
 * through replaceIfContains, then the server-wide tokens, and finally lets PlaceholderAPI process
 * the text. The version helpers strip the text around "(MC: ...)" and compare version strings as
 * numbers.
 */
package com.velvivel.punish.core.util.helper;

import com.velvivel.punish.Punish;
import com.velvivel.punish.core.config2.Settings;
import com.velvivel.punish.core.lang.Messages;
import com.velvivel.punish.core.player.PunishPlayer;
import com.velvivel.punish.core.cache.PlayerState;

import java.lang.reflect.InvocationTargetException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class PlaceholderReplacer {
    public static boolean isMinecraft19() {
        return isMinecraftVersion("1.9");
    }
    public static boolean isMinecraft18() {
        return isMinecraftVersion("1.8");
    }
    private static int[] parseVersion(String version) {
        // Needs exactly three numeric parts, with an optional "beta" and optional digits, or it
        // throws; "1.9" alone fails. "1.9.4" gives {1,9,4,MAX_VALUE} and "1.9.4beta2" gives
        // {1,9,4,2}, so a release ranks above any beta of the same number, and a bare "beta"
        // counts as 1.
        Matcher m = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)(beta(\\d*))?").matcher(version);
        if (!m.matches()) throw new IllegalArgumentException("Bukkit version formatted wrong!");
        return new int[] {
                Integer.parseInt(m.group(1)),
                Integer.parseInt(m.group(2)),
                Integer.parseInt(m.group(3)),
                m.group(4) == null ? Integer.MAX_VALUE : m.group(5).isEmpty() ? 1 : Integer.parseInt(m.group(5))};
    }
    /**
     * The first differing slot decides, compared as numbers, so "1.10.0" is newer than "1.9.4"
     * because 10 > 9; equal versions give false.
     */
    private static boolean isNewerVersion(String version, String other) {
        int[] nums = parseVersion(version);
        int[] otherNums = parseVersion(other);
        for(int i = 0;i<nums.length;i++)
            if(nums[i]!=otherNums[i]) return nums[i]>otherNums[i];
        return false;
    }
    public static boolean isMinecraftVersion(String version) {
        // Keeps only the text after "(MC: " and drops the ")", so "git-Spigot-abc (MC: 1.8.8)"
        // becomes "1.8.8".
        String minecraftVersion = Bukkit.getVersion().replaceAll(".+ \\(MC: ","").replace(")","");
        if(minecraftVersion.equals(version)) return true;
        // A prefix match lets a major version such as "1.8" match "1.8.8".
        if(minecraftVersion.startsWith(version)) return true;
        return false;
    }
    public static String getMinecraftVersion() {
    	return Bukkit.getVersion().replaceAll(".+ \\(MC: ","").replace(")","");
    }
    public static String replacePlaceholders(String s, Player player, OfflinePlayer offlinePlayer) {
    	// player supplies the %punisher_...% values and offlinePlayer supplies the %target_...%
    	// values.
    	PunishPlayer punisher = Punish.getPunishPlayer(player);
    	PunishPlayer punished = Punish.getPunishPlayer(offlinePlayer);
		// Each step runs on the text left by the one before, so a value inserted here that itself
		// contains a token is replaced by a later step.
		s=replaceIfContains(s,"%punisher_name%",punisher.getName());
		s=replaceIfContains(s, "%punisher_ip%", punisher.getIP());
		s=replaceIfContains(s, "%punisher_current_reason_ban%", punisher.getCurrentBanReason());
		s=replaceIfContains(s, "%punisher_current_reason_mute%", punisher.getCurrentMuteReason());
		s=replaceIfContains(s,"%punisher_muted%",String.valueOf(punisher.isMuted()));
		s=replaceIfContains(s,"%punisher_banned%",String.valueOf(punisher.isBanned()));
		s=replaceIfContains(s,"%punisher_online%",String.valueOf(punisher.getPlayer().isOnline()));
		// Only a positive time is formatted; zero or a negative time gives "none", while the
		// %..._ban_time% token still shows the raw number.
		s=replaceIfContains(s,"%punisher_ban_time_formatted%",punisher.getBanTime()>0?punisher.getBanTimeRemaningFormatted():"none");
		s=replaceIfContains(s,"%punisher_ban_time%",String.valueOf(punisher.getBanTime()));
		s=replaceIfContains(s,"%punisher_mute_time_formatted%",punisher.getMuteTime()>0?punisher.getMuteTimeRemaningFormatted():"none");
		s=replaceIfContains(s,"%punisher_mute_time%",String.valueOf(punisher.getMuteTime()));
		s=replaceIfContains(s,"%punisher_jail_time_formatted%",punisher.getJailTime()>0?punisher.getJailTimeRemaningFormatted():"none");
		s=replaceIfContains(s,"%punisher_jail_time%",String.valueOf(punisher.getJailTime()));
		s=replaceIfContains(s,"%punisher_uuid%",punisher.getUUID());
		s=replaceIfContains(s,"%punisher_warnings%",String.valueOf(punisher.getWarns()));
		s=replaceIfContains(s,"%punisher_banned_on%",punisher.getDateOfBan());
		s=replaceIfContains(s,"%punisher_muted_on%",punisher.getDateOfMute());
		s=replaceIfContains(s,"%punisher_jailed_on%",punisher.getDateOfJailing());
		// If the reflective ping lookup throws, the stack trace is printed, the token stays in the
		// text, and the remaining steps still run.
		try {
			s=replaceIfContains(s,"%punisher_ping%",String.valueOf(punisher.getPing()));
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (NoSuchFieldException e1) {
			e1.printStackTrace();
		}
		// Math.ceil returns a double, so the text keeps ".0": an X of 12.3 gives "13.0" and an X
		// of -12.3 gives "-12.0".
		s = replaceIfContains(s, "%punisher_location_x%", String.valueOf(Math.ceil(punisher.getLocation().getX())));
		s = replaceIfContains(s, "%punisher_location_y%", String.valueOf(Math.ceil(punisher.getLocation().getY())));
		s = replaceIfContains(s, "%punisher_location_z%", String.valueOf(Math.ceil(punisher.getLocation().getZ())));
		s=replaceIfContains(s,"%target_name%",punished.getName());
		s=replaceIfContains(s, "%target_ip%", punished.getIP());
		s=replaceIfContains(s, "%target_current_reason_ban%", punished.getCurrentBanReason());
		s=replaceIfContains(s, "%target_current_reason_mute%", punished.getCurrentMuteReason());
		s=replaceIfContains(s,"%target_muted%",String.valueOf(punished.isMuted()));
		s=replaceIfContains(s,"%target_banned%",String.valueOf(punished.isBanned()));
		s=replaceIfContains(s,"%target_online%",String.valueOf(punished.getPlayer().isOnline()));
		s=replaceIfContains(s,"%target_ban_time_formatted%",punished.getBanTime()>0?punished.getBanTimeRemaningFormatted():"none");
		s=replaceIfContains(s,"%target_ban_time%",String.valueOf(punished.getBanTime()));
		s=replaceIfContains(s,"%target_mute_time_formatted%",punished.getMuteTime()>0?punished.getMuteTimeRemaningFormatted():"none");
		s=replaceIfContains(s,"%target_mute_time%",String.valueOf(punished.getMuteTime()));
		s=replaceIfContains(s,"%target_jail_time_formatted%",punished.getJailTime()>0?punished.getJailTimeRemaningFormatted():"none");
		s=replaceIfContains(s,"%target_jail_time%",String.valueOf(punished.getJailTime()));
		s=replaceIfContains(s,"%target_uuid%",punished.getUUID());
		s=replaceIfContains(s,"%target_warnings%",String.valueOf(punished.getWarns()));
		s=replaceIfContains(s,"%target_banned_on%",punished.getDateOfBan());
		s=replaceIfContains(s,"%target_muted_on%",punished.getDateOfMute());
		s=replaceIfContains(s,"%target_jailed_on%",punished.getDateOfJailing());
		try {
			s=replaceIfContains(s,"%target_ping%",String.valueOf(punished.getPing()));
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
		s = replaceIfContains(s, "%target_location_x%", String.valueOf(Math.ceil(punished.getLocation().getX())));
		s = replaceIfContains(s, "%target_location_y%", String.valueOf(Math.ceil(punished.getLocation().getY())));
		s = replaceIfContains(s, "%target_location_z%", String.valueOf(Math.ceil(punished.getLocation().getZ())));
		// These tokens come from shared settings, the message prefix and the server, not from
		// either player.
		s=replaceIfContains(s, "%punish_max_warns%",String.valueOf(Settings.maxWarns));
		s=replaceIfContains(s, "%onlinePlayers%", String.valueOf(Bukkit.getOnlinePlayers().size()));
		s=replaceIfContains(s, "%prefix%", Messages.prefix);
		// The pending reason is stored per punisher and target pair, and a missing reason shows as
		// "None".
		s=replaceIfContains(s,"%reason%", PlayerState.getPendingReason(player, offlinePlayer)==null?"None":PlayerState.getPendingReason(player, offlinePlayer));
		// This runs last, after all of the plugin's own tokens are filled in. It runs only when
		// the hook flag is set and the target is online, which is when the cast to Player is made.
		if (Punish.getInstance().placeholderHooked) if(offlinePlayer.isOnline()) s = PlaceholderAPI.setPlaceholders((Player) offlinePlayer, s);
		return s;
    }
    /**
     * String.replace swaps every literal occurrence, with no regex. If the token is present and
     * with is null, it throws NullPointerException; if the token is absent, the same string is
     * returned.
     */
    public static String replaceIfContains(String s, String replace, String with) {
    	if(s.contains(replace)) return s.replace(replace,with);
    	return s;
    }
}
