/*
 * Checks /history. A player sees numbered entries whose details appear on hover, and the amount
 * limits how many are shown. The console sees the player's logged actions instead. A bad amount or
 * an unknown player gets an answer. Bob's warning and mute, given in the class setup, form the two
 * entries.
 */
package com.velvivel.punish.core.command;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.velvivel.punish.ServerTest;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class PunishHistoryCommandTest extends ServerTest {

    private static final String HEADER = "---------- Punishment History ----------";

    @BeforeClass
    public static void startServer() throws Exception {
        start(null);
        // The warning comes before the mute, so they are numbered 1 and 2 in that order.
        run("join Alice", "op Alice", "join Bob", "cmd Alice /warn Bob spam chat", "cmd Alice /mute Bob 1h loud");
    }

    /** The player's view */
    @Test
    public void playerSeesNumberedEntriesWithHoverDetails() {
        List<String> printed = run("cmd Alice /history Bob 5");
        assertPrinted(printed, "[Alice] " + HEADER);
        // A hover line is the visible text, then " | ", then the hover lines joined by " / ". The
        // date varies, so only the start and end are matched.
        assertHover(printed, "[Alice hover] 1. Warn | Type: Warn /   / Issued by: Alice /   / Date: ",
                "/   / Reason: spam chat  /   / Duration: N/A");
        // A duration of 1h is listed as 3600, in seconds.
        assertHover(printed, "[Alice hover] 2. Tempmute | Type: Tempmute /   / Issued by: Alice /   / Date: ",
                "/   / Reason: loud  /   / Duration: 3600");
        // An amount of 1 lists only the first entry.
        assertFalse(printedStarting(run("cmd Alice /history Bob 1"), "[Alice hover] 2."));
    }

    /** The console's view */
    @Test
    public void consoleSeesThePlayersLoggedLines() {
        // Cy has the interact log permission, so his interaction is logged, and the console's
        // history shows that line.
        run("join Cy", "perm Cy punish.log.interact", "interact Cy STONE");
        List<String> printed = run("console history Cy 5");
        assertPrinted(printed, "[console] " + HEADER);
        assertPrinted(printed, "[console] Cy interacted with STONE");
    }

    @Test
    public void badAmountAndMissingHistoryAreAnswered() {
        assertPrinted(run("cmd Alice /history Bob abc"), "[Alice] abc is not a valid number!");
        assertPrinted(run("cmd Alice /history Zed 3"), "[Alice] Looks like Zed doesn't have a Punishment History!");
        assertPrinted(run("console history Bob x"), "[console] x is not a valid number!");
        assertPrinted(run("console history Zed 3"), "[console] Looks like Zed doesn't have a Punishment History!");
    }

    /**
     * Passes when some line has both the given start and the given end, which skips the varying
     * date between them. It is public so that CommandRouterTest can use it too.
     */
    public static void assertHover(List<String> printed, String start, String end) {
        for (String line : printed) if (line.startsWith(start) && line.endsWith(end)) return;
        fail("expected \"" + start + "..." + end + "\" in " + printed);
    }
}
