/*
 * Checks that menus built from YAML files in the data folder show their configured items on a
 * running server where Alice is op. The class setup copies three shipped menu files and writes a
 * fourth, slots.yml, before the server starts, so the plug-in reads them on its first load. Each
 * test runs console lines, opens a menu with a command and then reads the printed inventory lines.
 * Each line gives the slot, material:data, the quoted name, lore parts joined by " | ", and extras
 * such as owner= and ench=.
 */
package com.velvivel.punish.core.cache;

import static org.junit.Assert.assertTrue;

import com.velvivel.punish.ServerTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class PunishMenuTest extends ServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // The menus folder and its files must exist before start, because the plug-in reads them
        // when it first loads from the folder that dataFolder returns.
        File menus = new File(dataFolder(), "menus");
        menus.mkdirs();
        for (String menu : new String[]{"punish", "options", "serverutil"}) {
            Files.copy(new File("target/classes/" + menu + ".yml").toPath(), new File(menus, menu + ".yml").toPath());
        }
        // slots.yml has one valid item, two items with out-of-range slots (0 and 55 in a 54-slot
        // menu) and a head with no ID. The test below expects SLOT 1 to print at slot 0 and SLOT 2
        // at slot 1, and expects SLOT 0 and SLOT 55 to be reported.
        Files.write(new File(menus, "slots.yml").toPath(), Arrays.asList("Command: slots", "UseTarget: true",
                "Title: 'Slots: %target_name%'", "Size: 54", "Dynamic: false", "Contents:",
                "  fine: {ID: 1, SLOT: 1, NAME: Fine}", "  zero: {ID: 1, SLOT: 0}", "  far: {ID: 1, SLOT: 55}",
                "  head: {HEAD: true, PLAYERHEADNAME: Fay, GLOW: true, SLOT: 2}"));
        // No overrides are passed, so the shipped config.yml stays in use.
        start(null);
        run("join Alice", "op Alice");
    }

    /**
     * Returns the whole first line that starts with the prefix, or fails the test. Callers can
     * then check the varying tail of a line, such as a date.
     */
    private static String slot(List<String> printed, String prefix) {
        for (String line : printed) if (line.startsWith(prefix)) return line;
        throw new AssertionError("no line starting \"" + prefix + "\" in " + printed);
    }

    /** Items by ID/DATA, names, lores with placeholders and %target_past5%, heads, glow, autofill, history. */
    @Test
    public void menuShowsConfiguredItemsWithPlaceholdersAndHistory() {
        // Bob gets the block-place log permission, places six blocks and is warned twice. This
        // gives the head lore recent activity and gives the history both a first and a latest
        // entry.
        run("join Bob", "perm Bob punish.log.block.place", "place Bob STONE", "place Bob DIRT", "place Bob SAND",
                "place Bob GRAVEL", "place Bob GLASS", "place Bob COBBLESTONE", "cmd Alice /warn Bob first", "cmd Alice /warn Bob last");
        List<String> printed = run("cmd Alice /punish Bob spam", "inv Alice");
        assertPrinted(printed, "[Alice inv] 0 STAINED_GLASS_PANE:7 \" \"");
        assertPrinted(printed, "[Alice inv] 26 STAINED_GLASS_PANE:7 \" \"");
        assertPrinted(printed, "[Alice inv] 15 ANVIL:0 \"Jail\" | Jail Bob for 10 minutes.");
        assertTrue(printedStarting(printed, "[Alice inv] 10 WOOL:14 \"Ban\" ench=Glow:1 | Ban Bob for 1 hours. | "));
        // Warnings: 2/3 counts the two warnings above against the shipped maximum of 3.
        String head = slot(printed, "[Alice inv] 4 SKULL_ITEM:3 \"Bob\" | Banned: false | Muted: false | Warnings: 2/3 | ");
        String latest = slot(printed, "[Alice inv] 16 BOOK:0 \"Latest punishment\" | Type: Warn |   | Issued by: Alice |   | Date: ");
        // The date in the middle varies, so only the start and end of the line are matched; the
        // reason is followed by a space.
        assertTrue(latest, latest.endsWith(" | Reason: last  |   | Duration: N/A"));
        // Carl has never been punished, so his options menu shows the empty-index text at the same
        // slot where Bob's first punishment appears.
        printed = run("cmd Alice /options Bob", "inv Alice", "cmd Alice /options Carl", "inv Alice");
        assertTrue(slot(printed, "[Alice inv] 15 BOOK:0 \"First punishment\" | Type: Warn ").contains(" | Reason: first  | "));
        assertPrinted(printed, "[Alice inv] 15 BOOK:0 \"First punishment\" | No punishment found in index 1");
        // Six blocks were placed, but the split gives 6 pieces, which means 5 occurrences of "Bob
        // placed". Only the last five placements are listed.
        assertTrue(head, head.contains(" | Recent activity: | Bob placed ") && head.split("Bob placed").length == 6);
    }

    @Test
    public void staticMenuStaysAsOpenedWhileDynamicMenuRefreshesEveryRefreshTime() {
        // Dave's options menu opens before he is warned. After 40 ticks the static menu still
        // shows 0 warnings, the value it had when it was opened.
        run("join Dave", "cmd Alice /options Dave", "cmd Alice /warn Dave late", "tick 40");
        assertPrinted(run("inv Alice"), "[Alice inv] 14 WOOL:0 \"Reset warnings\" | Warnings: 0");
        // The online count is read before opening /serverutil, so the item can be checked against
        // it and against one more after Erin joins.
        int online = server.getOnlinePlayers().size();
        List<String> printed = run("cmd Alice /serverutil", "tick 1", "inv Alice");
        assertPrinted(printed, "[Alice inv] 3 WOOL:5 \"Online players: " + online + "\"");
        assertTrue(printedStarting(printed, "[Alice inv] 1 SKULL_ITEM:3 \"Uptime\" owner=MHF_Exclamation | "));
        // Erin has joined, but after 1 + 39 = 40 ticks from the open the item still shows the old
        // count. The next tick refreshes it to online + 1.
        assertPrinted(run("join Erin", "tick 39", "inv Alice"), "[Alice inv] 3 WOOL:5 \"Online players: " + online + "\"");
        assertPrinted(run("tick 1", "inv Alice"), "[Alice inv] 3 WOOL:5 \"Online players: " + (online + 1) + "\"");
    }

    /** A bad slot is reported on the server's error stream (its log) and that item skipped; a named head glows. */
    @Test
    public void badSlotsAreReportedAndSkippedAndANamedHeadGlows() {
        // System.err is swapped for a buffer to capture the reports about bad slots. The finally
        // block restores it even if run throws, so later tests write to the real stream.
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream serverErr = System.err;
        System.setErr(new PrintStream(err, true));
        List<String> printed;
        try {
            printed = run("cmd Alice /slots Fay", "inv Alice");
        } finally {
            System.setErr(serverErr);
        }
        // The %target_name% placeholder in the title is filled with the command's argument, Fay.
        assertPrinted(printed, "[Alice inv] Slots: Fay");
        assertPrinted(printed, "[Alice inv] 0 STONE:0 \"Fine\"");
        // The head has no NAME, so no quoted name is printed. Its owner comes from PLAYERHEADNAME,
        // and GLOW shows as a Glow enchantment.
        assertPrinted(printed, "[Alice inv] 1 SKULL_ITEM:3 owner=Fay ench=Glow:1");
        assertTrue(err.toString().contains("Item SLOT cannot be < 0... Menu: slots. Item: zero"));
        assertTrue(err.toString().contains("Item SLOT cannot be > 54... Menu: slots. Item: far"));
    }
}
