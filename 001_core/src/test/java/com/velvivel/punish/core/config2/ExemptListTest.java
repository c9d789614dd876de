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
        run("join Alice", "op Alice", "join Bob", "console punishadmin exempt add Alice");
    }

    /** Job 12 */
    @Test
    public void exemptStaffCannotPunish() {
        for (String command : new String[] {"ban", "banip", "kick", "mute", "warn"}) {
            List<String> printed = run("cmd Alice /" + command + " Bob");
            assertPrinted(printed, "[Alice] [Punish] Exempt players can neither punish nor be punished!");
            assertFalse(printedStarting(printed, "[Bob"));
        }
        assertFalse(printedStarting(run("tick 40"), "[Bob"));
    }
}
