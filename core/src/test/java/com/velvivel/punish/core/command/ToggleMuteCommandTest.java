/*
 * Checks /unmute: it lifts a timed mute so the player's chat reaches others again, and both a
 * player and the console are told when the target is not muted.
 */
package com.velvivel.punish.core.command;

import com.velvivel.punish.ServerTest;

import org.junit.BeforeClass;
import org.junit.Test;

public class ToggleMuteCommandTest extends ServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        start(null);
        run("join Alice", "op Alice");
    }

    /** /unmute */
    @Test
    public void unmuteLiftsTheMuteAndAnswersWhenNotMuted() {
        run("join Bob", "cmd Alice /mute Bob 1h loud");
        assertPrinted(run("cmd Alice /unmute Bob"), "[Alice] [Punish] The player has been unmuted.");
        // Alice sees Bob's chat, which shows the mute is really gone.
        assertPrinted(run("chat Bob free"), "[Alice] <Bob> free");
        assertPrinted(run("cmd Alice /unmute Bob"), "[Alice] [Punish] That player is not muted!");
        assertPrinted(run("console unmute Bob"), "[console] [Punish] That player is not muted!");
    }
}
