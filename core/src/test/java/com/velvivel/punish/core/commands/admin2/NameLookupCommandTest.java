/*
 * Tests /namelookup against a local HTTP server that WebStandIn starts on a free port, serving a
 * JSON file of name histories. Setup writes one history keyed by a test player's offline UUID. It
 * points NameLookup-URL at that port and turns UpdateCheck off, so no other request is made. The
 * test then keeps only the op's lines printed during the two ticks that follow the command.
 */
package com.velvivel.punish.core.commands.admin2;

import static org.junit.Assert.assertEquals;

import com.velvivel.punish.ServerTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.craftbukkit.WebStandIn;
import org.bukkit.craftbukkit.v1_9_R2.CraftServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class NameLookupCommandTest extends ServerTest {

    private static WebStandIn web;

    @BeforeClass
    public static void startServer() throws Exception {
        File names = File.createTempFile("names", ".json");
        // The JSON key is the dashed offline UUID with its dashes removed. The oldest entry has no
        // changedToAt and is expected to be listed as the first username.
        String uuid = CraftServer.offlineUUID("Bob").toString().replace("-", "");
        Files.write(names.toPath(), ("{\"" + uuid + "\":[{\"name\":\"Bobby\"},{\"name\":\"Bob\",\"changedToAt\":1423059891000}]}")
                .getBytes(StandardCharsets.UTF_8));
        web = WebStandIn.start(0, names, "9.9.9");
        Map<String, Object> config = new HashMap<>();
        config.put("UpdateCheck", false);
        config.put("NameLookup-URL", "http://127.0.0.1:" + web.getPort());
        start(config);
        run("join Alice", "op Alice");
    }

    @AfterClass
    public static void stopWeb() {
        // Setup started the web server once for the whole class, so it is stopped once after all
        // tests.
        web.stop();
    }

    @Test
    public void namelookupListsPreviousNamesNewestFirstAndAnswersUnknownProfile() {
        run("cmd Alice /namelookup Bob");
        List<String> toAlice = new ArrayList<>();
        // The reply is not printed by the command step itself, so it is collected from the next
        // two ticks and filtered to lines addressed to the op.
        for (String line : run("tick 2")) if (line.startsWith("[Alice] ")) toAlice.add(line);
        // The expected change time uses the same pattern and the JVM's default time zone for that
        // millisecond value.
        String changed = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date(1423059891000L));
        assertEquals(Arrays.asList("[Alice] Found 2 previous names for Bob", "[Alice] - Bob", "[Alice] Changed on: " + changed,
                "[Alice] - Bobby", "[Alice] First Username"), toAlice);
        // A name with no entry in the JSON must get the not-found reply.
        assertPrinted(run("cmd Alice /namelookup Carl", "tick 2"),
                "[Alice] Could not find a profile with that username, make sure you typed it correctly.");
    }
}
