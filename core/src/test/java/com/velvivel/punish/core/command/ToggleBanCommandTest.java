/*
 * Checks /unban: it lifts a timed ban so the player can join again, and both a player and the
 * console are told when the target is not banned.
 */
package com.velvivel.punish.core.command;

import com.velvivel.punish.ServerTest;

import org.junit.BeforeClass;
import org.junit.Test;

public class ToggleBanCommandTest extends ServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        start(null);
        run("join Alice", "op Alice");
    }

    /** /unban */
    @Test
    public void unbanLiftsTheBanAndAnswersWhenNotBanned() {
        // The 40 ticks let the kick happen, so the unban lifts a ban that has already taken
        // effect.
        run("join Bob", "cmd Alice /ban Bob 1h cheating", "tick 40");
        assertPrinted(run("cmd Alice /unban Bob"), "[Alice] [Punish] The player has been unbanned.");
        assertPrinted(run("join Bob"), "[console] Bob joined the game");
        // Bob was just unbanned, so a second /unban gets the not-banned answer.
        assertPrinted(run("cmd Alice /unban Bob"), "[Alice] [Punish] That player is not banned!");
        assertPrinted(run("console unban Bob"), "[console] [Punish] That player is not banned!");
    }
}
