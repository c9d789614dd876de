package com.velvivel.punish.core.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Ban counts per UUID as loaded from the BanChecker database (counts), and the UUIDs banned since
 * the last save (names), which BanDatabase writes back.
 */
public class PunishCounters {

    public static HashMap<String, Integer> counts = new HashMap<>();
    public static List<String> names = new ArrayList<>();

    public static void setEntry(String uuid, int count) {
        counts.put(uuid, count);
    }

    /**
     * 0 for a UUID with no entry.
     */
    public static int getEntry(String uuid) {
        Integer count = counts.get(uuid);
        return count == null ? 0 : count;
    }

    /**
     * Lowers an existing entry by one; a UUID with no entry is left out.
     */
    public static void decrementEntry(String uuid) {
        Integer count = counts.get(uuid);
        if (count != null) {
            counts.put(uuid, count - 1);
        }
    }

    /**
     * Queues the UUID once for the next save, which inserts a new UUID once (it is the table's key).
     */
    public static void addName(String uuid) {
        if (!names.contains(uuid)) {
            names.add(uuid);
        }
    }

    public static void removeName(String uuid) {
        names.remove(uuid);
    }
}
