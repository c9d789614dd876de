/*
 * Checks /punishadmin reload. After messages.yml and the punish menu are edited, the new
 * confirmation text, title and item slot are used, and bans still work. The console is refused.
 * The class setup overrides one config value before start, and each edit rewrites a data-folder
 * file on the running server.
 */
package com.velvivel.punish.core.commands.admin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvivel.punish.ServerTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class ReloadCommandTest extends ServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Map<String, Object> config = new HashMap<>();
        // Only UpdateCheck is overridden; every other config value stays as shipped.
        config.put("UpdateCheck", false);
        start(config);
        run("join Alice", "op Alice");
    }

    /**
     * Replaces text in a data-folder file. The assert makes the test fail when the text is
     * missing, instead of writing an unchanged file.
     */
    private static void edit(String file, String from, String to) throws Exception {
        Path path = new File(root, "plugins/Punish/" + file).toPath();
        String text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
        assertTrue(text.contains(from));
        Files.write(path, text.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    /** Edited messages answer, a moved menu item shows only at its new slot. */
    @Test
    public void reloadRereadsMessagesAndMenusAndKeepsWorking() throws Exception {
        run("join Bob");
        edit("messages.yml", "Punish has been reloaded.", "Reloaded anew.");
        edit("menus/punish.yml", "&8Punish: &c%target_name%", "&8Judge %target_name%");
        // The newline is part of the match, so only the exact value 23 is changed and not a longer
        // number that starts with it.
        edit("menus/punish.yml", "SLOT: 23\n", "SLOT: 24\n");
        assertPrinted(run("cmd Alice /punishadmin reload"), "[Alice] [Punish] Reloaded anew.");
        List<String> menu = run("cmd Alice /punish Bob rude", "inv Alice", "close Alice");
        assertPrinted(menu, "[Alice inv] Judge Bob");
        // The item moved from SLOT 23 to SLOT 24 now prints at 23, one lower as slots print, and
        // nothing is left at 22.
        assertPrinted(menu, "[Alice inv] 23 BARRIER:0 \"Close\"");
        assertFalse(printedStarting(menu, "[Alice inv] 22 BARRIER"));
        // A ban after the reload still kicks the player and refuses the next login.
        assertTrue(printedStarting(run("cmd Alice /ban Bob", "tick 40"), "[Bob kicked] "));
        assertTrue(printedStarting(run("join Bob"), "[Bob login refused] "));
    }

    /** The console, which the router hands sub-commands to, is refused with a message. */
    @Test
    public void consoleReloadIsRefused() {
        // The console is refused with the same answer that /ban gives it.
        assertPrinted(run("console punishadmin reload"), "[console] You cant do this!");
    }

}
