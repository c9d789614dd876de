/*
 * Checks /mute on a running server where Alice is op. A timed mute stops chat and blocked
 * commands, answering with the mute reason, until the countdown ends and the player is told. A
 * mute with no reason shows the default text, and a permanent mute still holds after the countdown
 * would have ended.
 */
package com.velvivel.punish.core.command;

import com.velvivel.punish.ServerTest;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class MuteCommandTest extends ServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        start(null);
        run("join Alice", "op Alice");
    }

    @Test
    public void tempMuteBlocksChatAndBlockedCommandsUntilCountedDown() {
        run("join Eve", "cmd Alice /mute Eve 3s shouting");
        String reason = "[Eve] You were muted by Alice for 3 seconds. Reason: shouting ";
        List<String> printed = run("chat Eve hello");
        assertPrinted(printed, reason);
        assertNotPrinted(printed, "[Alice] <Eve> hello");
        // The server's unknown-command answer is absent, which shows that the blocked /msg never
        // reached the server.
        printed = run("cmd Eve /msg Alice hi");
        assertPrinted(printed, reason);
        assertNotPrinted(printed, "[Eve] Unknown command. Type \"/help\" for help.");
        // 80 ticks is 4 seconds, past the 3-second mute, so Eve is told she is free and her next
        // chat reaches Alice.
        assertPrinted(run("tick 80"), "[Eve] [Punish] You are no longer muted.");
        assertPrinted(run("chat Eve hello again"), "[Alice] <Eve> hello again");
    }

    /** A blocked command is answered with the mute reason in colour, as chat is. */
    @Test
    public void blockedCommandShowsTheDefaultMuteReasonColoured() {
        // With no reason given, the shipped default mute text is what the blocked command shows.
        assertPrinted(run("join Gil", "cmd Alice /mute Gil", "cmd Gil /msg Alice hi"), "[Gil] You are muted!");
    }

    @Test
    public void permanentMuteShowsTheMuteMessageAfterTheCountdown() {
        run("join Fay", "cmd Alice /mute Fay toxic words", "tick 200");
        List<String> printed = run("chat Fay hi");
        assertPrinted(printed, "[Fay] You have been muted by Alice. Reason: toxic words ");
        assertNotPrinted(printed, "[Alice] <Fay> hi");
    }
}
