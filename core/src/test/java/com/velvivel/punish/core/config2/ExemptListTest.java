/*
 * Verifies that the exempt list blocks punishments in both directions. Setup adds an op and a
 * plain player to the list through the console command, and also joins a second op who is not
 * exempt. Each test loops over the five punishing commands and expects the refusal message and no
 * line addressed to the target.
 */
package com.velvivel.punish.core.config2;

import static org.junit.Assert.assertFalse;

import com.velvivel.punish.ServerTest;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class ExemptListTest extends ServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        start(null);
        run("join Alice", "op Alice", "join Bob", "console punishadmin exempt add Alice", "join Carl", "op Carl",
                "console punishadmin exempt add Bob");
    }

    @Test
    public void exemptStaffCannotPunish() {
        for (String command : new String[] {"ban", "banip", "kick", "mute", "warn"}) {
            List<String> printed = run("cmd Alice /" + command + " Bob");
            assertPrinted(printed, "[Alice] [Punish] Exempt players can neither punish nor be punished!");
            // printedStarting matches only a prefix, so "[Bob" also catches lines such as "[Bob
            // kicked]".
            assertFalse(printedStarting(printed, "[Bob"));
        }
        // Forty more ticks show that no punishment was scheduled to land later.
        assertFalse(printedStarting(run("tick 40"), "[Bob"));
    }

    /** An exempt target is not punished by a staff member who is not exempt. */
    @Test
    public void exemptTargetCannotBePunished() {
        for (String command : new String[] {"ban", "banip", "kick", "mute", "warn"}) {
            List<String> printed = run("cmd Carl /" + command + " Bob", "tick 40");
            assertPrinted(printed, "[Carl] [Punish] Exempt players can neither punish nor be punished!");
            assertFalse(printedStarting(printed, "[Bob"));
        }
    }
}
