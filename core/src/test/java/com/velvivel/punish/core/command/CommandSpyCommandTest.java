/*
 * Checks that /commandspy is a toggle: while it is on, Alice sees each command Bob runs as a [Spy]
 * line, and a second /commandspy turns it off.
 */
package com.velvivel.punish.core.command;

import com.velvivel.punish.ServerTest;

import org.junit.BeforeClass;
import org.junit.Test;

public class CommandSpyCommandTest extends ServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        start(null);
        run("join Alice", "op Alice", "join Bob");
    }

    @Test
    public void spiesSeeOtherPlayersCommandsUntilToggledOff() {
        assertPrinted(run("cmd Alice /commandspy"), "[Alice] [Punish] Command spy enabled.");
        assertPrinted(run("cmd Bob /spawn home"), "[Alice] [Spy] Bob: /spawn home");
        assertPrinted(run("cmd Alice /commandspy"), "[Alice] [Punish] Command spy disabled.");
        // After the second toggle, Bob's command is no longer echoed to Alice.
        assertNotPrinted(run("cmd Bob /spawn again"), "[Alice] [Spy] Bob: /spawn again");
    }
}
