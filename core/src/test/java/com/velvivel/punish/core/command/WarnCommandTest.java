/*
 * Checks /warn: each warning tells the player the limit, and every third warning runs the shipped
 * Actions from the console, which kick the player and reset the count.
 */
package com.velvivel.punish.core.command;

import static org.junit.Assert.assertEquals;

import com.velvivel.punish.ServerTest;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class WarnCommandTest extends ServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        start(null);
        run("join Alice", "op Alice");
    }

    /** The shipped Actions (a console kick) run at every third warning, as the count resets. */
    @Test
    public void maxWarnsRunsTheActionsFromTheConsoleAndResetsTheCount() {
        for (int i = 1; i <= 6; i++) {
            // Bob rejoins each round because the third warning kicks him.
            List<String> printed = run("join Bob", "cmd Alice /warn Bob spam");
            assertPrinted(printed, "[Bob] [Punish] You have been warned by Alice! At 3 warnings you will be punished.");
            // i % 3 == 0 is true only for warnings 3 and 6, so a kick is expected at exactly those
            // two.
            assertEquals("warning " + i, i % 3 == 0, printed.contains("[Bob kicked] Too many warnings"));
        }
    }
}
