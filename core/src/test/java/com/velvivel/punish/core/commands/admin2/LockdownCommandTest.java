/*
 * Checks /lockdown on a scripted server with one op, one plain player and one holder of
 * punish.bypass. A lockdown given a reason kicks and refuses players without bypass, using that
 * reason as the text. Running the command again with no arguments lifts it.
 */
package com.velvivel.punish.core.commands.admin2;

import com.velvivel.punish.ServerTest;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class LockdownCommandTest extends ServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        start(null);
        run("join Alice", "op Alice", "join Bob", "join Carl", "perm Carl punish.bypass");
    }

    @Test
    public void lockdownKicksAndRefusesPlayersWithoutBypassUntilLifted() {
        List<String> printed = run("cmd Alice /lockdown Back soon");
        assertPrinted(printed, "[Bob kicked] Back soon");
        assertPrinted(printed, "[Carl] [Punish] The server is now locked.");
        // The bypass holder stays online and only receives the locked notice.
        assertNotPrinted(printed, "[Carl kicked] Back soon");
        assertPrinted(run("join Dan"), "[Dan login refused] Back soon");
        printed = run("cmd Alice /lockdown");
        assertPrinted(printed, "[Carl] [Punish] The server is now unlocked.");
        assertPrinted(printed, "[Alice] [Punish] The server is now unlocked.");
        assertPrinted(run("join Dan"), "[console] Dan joined the game");
    }
}
