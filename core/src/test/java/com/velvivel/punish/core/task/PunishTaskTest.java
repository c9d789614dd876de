/*
 * Starts the test server with update checks aimed at a local URL that the tests expect to fail,
 * and with jailing in world, then drives players through run() commands and server ticks. One test
 * sets a jail at Alice's spot, punishes Carl, and IP-bans Dan's address for 2s. It then checks
 * that a second player from that address is refused, gets in after 60 ticks, and that Carl is
 * released and teleported within 12000 ticks. The other test waits for the failing update check to
 * come round again.
 */
package com.velvivel.punish.core.task;

import static org.junit.Assert.assertTrue;

import com.velvivel.punish.ServerTest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class PunishTaskTest extends ServerTest {

    private static final String UPDATE_FAILED = "[console] [Punish] [WARN] Could not check for updates: ";

    @BeforeClass
    public static void startServer() throws Exception {
        Map<String, Object> config = new HashMap<>();
        config.put("UpdateCheck", true);
        config.put("UpdateCheck-URL", "http://127.0.0.1:1/version");
        config.put("Jailing.World", "world");
        start(config);
        run("tick", "join Alice", "op Alice");
    }

    @Test
    public void jailsAndIpBansCountDownAndLift() {
        run("join Carl", "join Dan 10.4.4.4", "move Alice 10 64 10", "cmd Alice /punishadmin setjail",
                "cmd Alice /punish Carl spam", "click Alice 15", "cmd Alice /banip Dan 2s spam");
        assertTrue(printedStarting(run("join Eli 10.4.4.4"), "[Eli login refused] "));
        assertPrinted(run("tick 60", "join Eli 10.4.4.4"), "[console] Eli joined the game");
        List<String> printed = run("tick 12000");
        assertPrinted(printed, "[Carl teleport] world 0 64 0");
        assertPrinted(printed, "[Carl] [Punish] You have been released from jail.");
    }

    @Test
    public void updateCheckRunsAgainAfter1800Runs() {
        // 36000 ticks is 1800 runs of 20 ticks, the spacing the warn-reset test's 60 runs in 1200
        // ticks also use, and 10 ticks are spare; only this run's output is matched, so the
        // warning has to come from a later check.
        assertTrue(printedStarting(run("tick 36010"), UPDATE_FAILED));
    }
}
