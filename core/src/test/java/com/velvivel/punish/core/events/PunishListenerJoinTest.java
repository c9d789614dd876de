/*
 * Tests what happens when players join: the developer announcement, the update notice to ops and
 * sending a jailed player to the jail. Setup points UpdateCheck-URL at a local server started by
 * WebStandIn, which answers version 9.9.9 while the plugin reports 1.0.0, and turns
 * DeveloperBroadcast on. One tick runs before anyone joins.
 */
package com.velvivel.punish.core.events;

import com.velvivel.punish.ServerTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.craftbukkit.WebStandIn;
import org.bukkit.craftbukkit.v1_9_R2.CraftServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PunishListenerJoinTest extends ServerTest {

    private static WebStandIn web;

    @BeforeClass
    public static void startServer() throws Exception {
        File names = File.createTempFile("names", ".json");
        Files.write(names.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        web = WebStandIn.start(0, names, "9.9.9");
        Map<String, Object> config = new HashMap<>();
        config.put("UpdateCheck", true);
        config.put("UpdateCheck-URL", "http://127.0.0.1:" + web.getPort() + "/version");
        config.put("DeveloperBroadcast", true);
        start(config);
        run("tick", "join Alice", "op Alice");
    }

    @AfterClass
    public static void stopWeb() {
        web.stop();
    }

    @Test
    public void joinAnnouncesDeveloperAndTellsOpsOfUpdate() {
        assertPrinted(run("join ExampleDev"), "[Alice] ExampleDev, the developer of Punish has joined the server!");
        // The player is opped before joining, so the update notice arrives at that join.
        assertPrinted(run("op Ann", "join Ann"),
                "[Ann] A new update for Punish has been found! You're currently running version v1.0.0 the latest version is v9.9.9 !");
    }

    @Test
    public void jailedPlayerSentToJailOrAnnouncedWhenNoJailIsSet() throws Exception {
        // Jail state is seeded straight into the userdata file named by the player's offline UUID
        // before the first join, with jailTime -1.
        File userdata = new File(root, "plugins/Punish/userdata/" + CraftServer.offlineUUID("Zed") + ".yml");
        Files.write(userdata.toPath(), "jailed: true\njailTime: -1\n".getBytes(StandardCharsets.UTF_8));
        // With no jail set, online ops get a notice and the player is not moved.
        assertPrinted(run("join Zed"), "[Alice] Player Zed is jailed, but the jail has yet to be set up?");
        run("quit Zed", "move Alice 7 64 7", "cmd Alice /punishadmin setjail");
        List<String> printed = run("join Zed");
        // Once setjail has stored the op's position at 7 64 7, the same saved state teleports the
        // player there on join, and the notice no longer appears.
        assertPrinted(printed, "[Zed teleport] world 7 64 7");
        assertNotPrinted(printed, "[Alice] Player Zed is jailed, but the jail has yet to be set up?");
    }
}
