/*
 * Keeps a shared list of banned IP address strings under the "banned" key of the banned-IPs
 * config. Each change is a read-modify-write: fetch the list, change it, set it back and save at
 * once.
 */
package com.velvivel.punish.core.config2;

import java.util.ArrayList;
import java.util.List;

import com.velvivel.punish.core.config.BannedIpsConfig;

public class BannedList {

    public static List<String> getBanned() {
        // The first call writes and saves an empty list, so the key exists from then on.
        if (!BannedIpsConfig.getConfig().isSet("banned")) {
            BannedIpsConfig.getConfig().set("banned", new ArrayList<>());
            BannedIpsConfig.save();
        }
        return BannedIpsConfig.getConfig().getStringList("banned");
    }

    public static void addBanned(String ip) {
        List<String> banned = getBanned();
        // There is no duplicate check, so the same address can be stored twice.
        banned.add(ip);
        BannedIpsConfig.getConfig().set("banned", banned);
        BannedIpsConfig.save();
    }

    public static void removeBanned(String ip) {
        List<String> banned = getBanned();
        banned.remove(ip);
        BannedIpsConfig.getConfig().set("banned", banned);
        BannedIpsConfig.save();
    }

    public static boolean isBanned(String ip) {
        return getBanned().contains(ip);
    }

}
