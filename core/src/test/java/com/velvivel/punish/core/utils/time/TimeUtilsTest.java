/*
 * Starts the server with update checks off and tests TimeUtils, both its parsing of compound
 * durations into milliseconds and its spelled-out formatting, read with colour codes stripped.
 */
package com.velvivel.punish.core.utils.time;

import static org.junit.Assert.assertEquals;

import com.velvivel.punish.ServerTest;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.junit.BeforeClass;
import org.junit.Test;

public class TimeUtilsTest extends ServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Map<String, Object> config = new HashMap<>();
        config.put("UpdateCheck", false);
        start(config);
    }

    @Test
    public void parseTimeReadsCompoundTimesAndGivesZeroForOtherText() {
        // 1d2h10s is 86400000 + 7200000 + 10000 = 93610000 ms, and 10S1D shows that neither the
        // order nor the letter case matters.
        assertEquals(93610000L, TimeUtils.parseTime("1d2h10s"));
        assertEquals(86410000L, TimeUtils.parseTime("10S1D"));
        assertEquals(5400000L, TimeUtils.parseTime("90m"));
        for (String bad : new String[] {"90", "1x", "d", "1d 2h", ""}) {
            assertEquals(bad, 0L, TimeUtils.parseTime(bad));
        }
    }

    @Test
    public void formatDurationSpellsOutNonZeroParts() {
        assertEquals("1 days 2 hours 10 seconds", ChatColor.stripColor(TimeUtils.formatDuration(93610000L)));
        // 999 ms is under a second, so the text is 0 seconds and not an empty string.
        assertEquals("0 seconds", ChatColor.stripColor(TimeUtils.formatDuration(999L)));
    }
}
