/*
 * Checks /ban on a running server where Alice is op. It covers a timed ban that counts down and
 * then admits the player again, and a permanent ban that keeps refusing. It also covers the
 * answers given to the console, to a player without permission and to a call with no arguments.
 */
package com.velvivel.punish.core.command;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvivel.punish.ServerTest;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class BanCommandTest extends ServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        start(null);
        run("join Alice", "op Alice", "join Bob");
    }

    @Test
    public void tempBanKicksRefusesLoginAndEndsWhenCountedDown() {
        // The ban is confirmed right away, but the kick only shows once ticks pass.
        List<String> printed = run("cmd Alice /ban Bob 3s spamming chat");
        assertPrinted(printed, "[Alice] [Punish] You banned Bob for 3 seconds.");
        assertFalse(printedStarting(printed, "[Bob kicked]"));
        printed = run("tick 40");
        assertPrinted(printed, "[Bob kicked] You were banned by Alice for 3 seconds. Reason: spamming chat ");
        assertPrinted(run("join Bob"), "[Bob login refused] You were banned by Alice for 3 seconds. Reason: spamming chat ");
        // At 20 ticks per second, 40 + 60 = 100 ticks is 5 seconds, past the 3-second ban, so Bob
        // can join again.
        run("tick 60");
        assertPrinted(run("join Bob"), "[console] Bob joined the game");
    }

    @Test
    public void permanentBanWithReasonOutlastsTheCountdown() {
        String screen = "You have been banned by Alice. Reason: hacking a lot ";
        assertPrinted(run("join Cal", "cmd Alice /ban Cal hacking a lot", "tick 40"), "[Cal kicked] " + screen);
        // 200 more ticks is well past any countdown, and the permanent ban still refuses the
        // login.
        assertPrinted(run("tick 200", "join Cal"), "[Cal login refused] " + screen);
    }

    @Test
    public void consoleUnpermittedAndArgumentlessSendersAreAnswered() {
        run("join Pat");
        assertPrinted(run("console ban Bob 1h x"), "[console] You cant do this!");
        assertPrinted(run("cmd Pat /ban Bob"), "[Pat] [Punish] You don't have permission to do that!");
        assertPrinted(run("cmd Alice /ban"), "[Alice] [Punish] Not enough arguments!");
    }
}
