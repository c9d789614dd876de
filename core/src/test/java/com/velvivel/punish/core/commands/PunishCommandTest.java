/*
 * Checks the menu commands on a running server where Alice is op. The default files and menus are
 * written on first start, and a menu command or its alias opens the menu for the target. The
 * reason typed after the target is kept for the click. Wrong argument counts, missing permission
 * and console senders get answers and open no menu.
 */
package com.velvivel.punish.core.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvivel.punish.ServerTest;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class PunishCommandTest extends ServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        start(null);
        run("join Alice", "op Alice");
    }

    /** Default files and menus written, menu commands and aliases open the menu, reason held for the click. */
    @Test
    public void menuCommandOpensItsMenuForTheTargetWithTheReason() {
        // These files are in place after the first start, even though the class setup wrote none.
        for (String file : new String[]{"config", "messages", "commands", "menus/punish", "menus/options", "menus/fun", "menus/serverutil"}) {
            assertTrue(file, new File(root, "plugins/Punish/" + file + ".yml").isFile());
        }
        run("join Bob");
        // /pmenu opens the punish menu, and the words after the target are joined into the reason
        // "spam links".
        List<String> printed = run("cmd Alice /pmenu Bob spam links", "inv Alice");
        assertPrinted(printed, "[Alice inv] Punish: Bob");
        // Slot 12 is the Kick item, and the kick uses the reason given when the menu was opened.
        assertPrinted(run("click Alice 12"), "[Bob kicked] You were kicked by Alice. Reason: spam links ");
        assertPrinted(run("cmd Alice /options Bob", "inv Alice"), "[Alice inv] Options: Bob");
        // This checks the inventory printed before the click, whose Kick lore already showed the
        // reason.
        assertPrinted(printed, "[Alice inv] 12 WOOL:4 \"Kick\" | Kick Bob. | Reason: spam links ");
    }

    @Test
    public void wrongArgumentCountsAndMissingPermissionAreRefused() {
        run("join Carl", "join Dora", "op Dora");
        List<String> printed = run("cmd Carl /punish Bob spam", "cmd Dora /punish Bob", "cmd Dora /options",
                "cmd Dora /options Bob spam", "cmd Dora /serverutil now", "console punish Bob spam", "inv Carl", "inv Dora");
        assertPrinted(printed, "[Carl] [Punish] You may not open the punish menu.");
        assertPrinted(printed, "[Dora] [Punish] Usage: /punish <player> <reason>");
        // /options with no player and /options with an extra argument both get this usage answer.
        assertEquals(2, Collections.frequency(printed, "[Dora] [Punish] Usage: /options <player>"));
        assertPrinted(printed, "[Dora] [Punish] Wrong usage of that command!");
        assertPrinted(printed, "[console] You must be a player to run this command!");
        // Neither player ends up with a menu open after the refused commands.
        assertPrinted(printed, "[Carl inv] none");
        assertPrinted(printed, "[Dora inv] none");
    }
}
