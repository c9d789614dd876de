/*
 * Checks the values Punish exposes to PlaceholderAPI and the server stats shown in the serverutil
 * menu. The server starts with both placeholder plugins loaded. One test reads the menu items with
 * inv, and the other fills Punish tokens through PlaceholderAPI.setPlaceholders.
 */
package com.velvivel.punish.core.placeholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvivel.punish.ServerTest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.ChatColor;
import org.junit.BeforeClass;
import org.junit.Test;

public class PunishPlaceholderHookTest extends ServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Map<String, Object> config = new HashMap<>();
        config.put("UpdateCheck", false);
        start(config, "PlaceholderAPI", "MVdWPlaceholderAPI");
        run("join Alice", "op Alice");
    }

    /**
     * String.matches needs the whole line to match the regex, so each pattern spells out a full
     * inv line.
     */
    private static boolean printedMatching(List<String> printed, String regex) {
        for (String line : printed) if (line.matches(regex)) return true;
        return false;
    }

    @Test
    public void ownTokensShowTpsUptimeMemoryAndPlayers() throws Exception {
        run("tick 101");
        List<String> printed = run("cmd Alice /serverutil", "tick 40", "inv Alice", "close Alice");
        // The expected Max is the JVM's max memory divided by 1024 twice; for example, 2147483648
        // bytes gives 2048.
        String max = String.valueOf(Runtime.getRuntime().maxMemory() / 1024 / 1024);
        assertTrue(printed.toString(), printedMatching(printed, "\\[Alice inv\\] 0 WATCH:0 \"TPS: \\d+(\\.\\d+)?\""));
        // Uptime may read in seconds or minutes, with more text allowed after the first unit.
        assertTrue(printedMatching(printed, "\\[Alice inv\\] 1 SKULL_ITEM:3 \"Uptime\" owner=MHF_Exclamation \\| \\d+ (second|minute)s?( .*)?"));
        assertTrue(printedMatching(printed, "\\[Alice inv\\] 2 PAPER:0 \"Memory\" \\| Used: \\d+ MB \\| Allocated: \\d+ MB \\| Free: \\d+ MB \\| Max: " + max + " MB"));
        // The online count is taken from the server at assert time, so players left by the other
        // test don't break it.
        assertPrinted(printed, "[Alice inv] 3 WOOL:5 \"Online players: " + server.getOnlinePlayers().size() + "\"");
    }

    @Test
    public void placeholderApiAnswersPunishValues() {
        run("join Bob", "cmd Alice /warn Bob a", "cmd Alice /mute Bob 90s b");
        String text = "%punish_warns% %punish_max_warns% %punish_muted% %punish_jailed% %punish_ip% %punish_mute_time_remaining_formatted% %punish_x%";
        assertEquals("1 3 yes no 127.0.0.1 1 minutes 30 seconds %punish_x%",
                ChatColor.stripColor(PlaceholderAPI.setPlaceholders(server.getPlayerExact("Bob"), text)));
        // With no player, the max warns token still resolves, while the per-player warns token
        // becomes empty.
        assertEquals("3|", PlaceholderAPI.setPlaceholders(null, "%punish_max_warns%|%punish_warns%"));
    }
}
