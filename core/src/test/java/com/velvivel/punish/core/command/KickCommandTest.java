/*
 * Checks /kick on a running server where Alice is op. The kicked player sees the reason, the
 * kicker gets a confirmation, and other online players are told. A kick with no reason still
 * removes the player.
 */
package com.velvivel.punish.core.command;

import static org.junit.Assert.assertTrue;

import com.velvivel.punish.ServerTest;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class KickCommandTest extends ServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        start(null);
        run("join Alice", "op Alice", "join Carl");
    }

    @Test
    public void kickShowsTheReasonAndIsAnnounced() {
        List<String> printed = run("join Bob", "cmd Alice /kick Bob being rude");
        assertPrinted(printed, "[Bob kicked] You have been kicked by Alice. Reason: being rude ");
        assertPrinted(printed, "[Alice] [Punish] You kicked Bob.");
        // Carl only looks on, so the announcement reaches players other than the two involved.
        assertPrinted(printed, "[Carl] [Punish] Bob has been kicked by Alice.");
    }

    @Test
    public void kickWithoutReasonStillKicks() {
        List<String> printed = run("join Dan", "cmd Alice /kick Dan");
        assertPrinted(printed, "[Alice] [Punish] You kicked Dan.");
        // Only the kick itself is checked here, because the reasonless screen text is not fixed by
        // this test.
        assertTrue(printedStarting(printed, "[Dan kicked] "));
    }
}
