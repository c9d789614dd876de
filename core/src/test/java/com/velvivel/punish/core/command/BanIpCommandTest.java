/*
 * Checks /banip on a running server where Alice is op. A timed ban covers the address, so any
 * account joining from it is refused, while other addresses join normally. The countdown lifts it
 * again. The one-argument form bans permanently and needs a player whose IP was stored when they
 * joined.
 */
package com.velvivel.punish.core.command;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvivel.punish.ServerTest;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class BanIpCommandTest extends ServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        start(null);
        run("join Alice", "op Alice");
    }

    /** The address is banned, so a second account from it is refused. */
    @Test
    public void tempIpBanRefusesEveryAccountFromTheAddress() {
        run("join Bob 10.0.0.2");
        // A duration of 1h is printed as "1 hours".
        List<String> printed = run("cmd Alice /banip Bob 1h spam");
        assertPrinted(printed, "[Alice] [Punish] You banned Bob and their IP for 1 hours.");
        String screen = "You and your IP address were banned for 1 hours. Reason: spam ";
        assertPrinted(run("tick 40"), "[Bob kicked] " + screen);
        // Carl shares Bob's address and gets Bob's ban screen. Dave's different address is let in.
        assertPrinted(run("join Carl 10.0.0.2"), "[Carl login refused] " + screen);
        assertPrinted(run("join Dave 10.0.0.3"), "[console] Dave joined the game");
    }

    /** A refused login from another address keeps the banned one, which the countdown lifts. */
    @Test
    public void tempIpBanEndsAfterARefusedLoginFromAnotherAddress() {
        run("join Zed 10.0.0.20", "cmd Alice /banip Zed 5s duping", "tick 45");
        // The account itself is banned as well, so Zed is refused even from a new address.
        assertTrue(printedStarting(run("join Zed 10.0.0.21"), "[Zed login refused] "));
        // 45 + 85 = 130 ticks is 6.5 seconds, past the 5-second ban, so a new account from the
        // formerly banned address joins.
        assertPrinted(run("tick 85", "join Zed2 10.0.0.20"), "[console] Zed2 joined the game");
    }

    @Test
    public void oneArgumentFormBansPermanentlyAndNeedsAJoinedPlayer() {
        // Nobody never joined, so no IP is stored and no ban is made.
        List<String> printed = run("cmd Alice /banip Nobody");
        assertPrinted(printed, "[Alice] This player doesn't have an IP set, have they joined the server before?");
        assertFalse(printedStarting(printed, "[Alice] [Punish] You banned"));
        String screen = "You and your IP address have been banned from this server.";
        // This form uses a fixed screen with no reason or duration, and it still refuses logins
        // after 200 more ticks.
        assertPrinted(run("join Eve 10.0.0.5", "cmd Alice /banip Eve", "tick 40"), "[Eve kicked] " + screen);
        assertPrinted(run("tick 200", "join Fay 10.0.0.5"), "[Fay login refused] " + screen);
    }
}
