package com.velvivel.punish.core.commands.admin;

import static org.junit.Assert.assertTrue;

import com.velvivel.punish.ServerTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class ReloadCommandTest extends ServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Map<String, Object> config = new HashMap<>();
        config.put("UpdateCheck", false);
        start(config);
        run("join Alice", "op Alice");
    }

    private static void edit(String file, String from, String to) throws Exception {
        Path path = new File(root, "plugins/Punish/" + file).toPath();
        String text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
        assertTrue(text.contains(from));
        Files.write(path, text.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    /** Job 25 */
    @Test
    public void reloadRereadsMenusAndKeepsWorking() throws Exception {
        run("join Bob");
        edit("menus/punish.yml", "&8Punish: &c%target_name%", "&8Judge %target_name%");
        assertPrinted(run("cmd Alice /punishadmin reload"), "[Alice] [Punish] Punish has been reloaded.");
        assertPrinted(run("cmd Alice /punish Bob rude", "inv Alice", "close Alice"), "[Alice inv] Judge Bob");
        assertTrue(printedStarting(run("cmd Alice /ban Bob", "tick 40"), "[Bob kicked] "));
        assertTrue(printedStarting(run("join Bob"), "[Bob login refused] "));
    }

}
