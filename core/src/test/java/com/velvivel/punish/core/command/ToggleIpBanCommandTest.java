/*
 * Checks /unbanip: it frees the banned address so another account can join from it, and both a
 * player and the console are told when the address is not banned.
 */
package com.velvivel.punish.core.command;

import com.velvivel.punish.ServerTest;

import org.junit.BeforeClass;
import org.junit.Test;

public class ToggleIpBanCommandTest extends ServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        start(null);
        run("join Alice", "op Alice");
    }

    /** /unbanip */
    @Test
    public void unbanIpFreesTheAddressAndAnswersWhenNotBanned() {
        run("join Bob 10.0.0.7", "cmd Alice /banip Bob 1h alts", "tick 40");
        assertPrinted(run("cmd Alice /unbanip Bob"), "[Alice] [Punish] The player's IP has been unbanned.");
        // Cid uses the address that was banned, so his join shows that the address ban is gone and
        // not just Bob's.
        assertPrinted(run("join Cid 10.0.0.7"), "[console] Cid joined the game");
        assertPrinted(run("cmd Alice /unbanip Bob"), "[Alice] [Punish] That player's IP is not banned!");
        assertPrinted(run("console unbanip Bob"), "[console] [Punish] That player's IP is not banned!");
    }
}
