package com.velvivel.punish.core.command;

import static org.junit.Assert.assertEquals;

import com.velvivel.punish.ServerTest;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class WarnCommandTest extends ServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Map<String, Object> config = new HashMap<>();
        config.put("Actions", Collections.singletonList("punishadmin exempt check %target_name%"));
        start(config);
        run("join Alice", "op Alice", "join Bob");
    }

    /** Job 5: the Actions run at every third warning, as the count resets. */
    @Test
    public void maxWarnsRunsTheActionsFromTheConsoleAndResetsTheCount() {
        for (int i = 1; i <= 6; i++) {
            List<String> printed = run("cmd Alice /warn Bob spam");
            assertPrinted(printed, "[Bob] [Punish] You have been warned by Alice! At 3 warnings you will be punished.");
            assertEquals("warning " + i, i % 3 == 0, printed.contains("[console] [Punish] The player is not exempt."));
        }
    }
}
