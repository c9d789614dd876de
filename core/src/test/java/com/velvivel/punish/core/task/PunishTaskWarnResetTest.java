/*
 * Writes two player data files before the server starts: Fay with 2 warnings and Gus with 1, each
 * with warnResetIn 1. It then turns on WarnReset with TimeUntilReset 1 and AmountToReset 1, ticks
 * the server, and reloads the YAML files to watch the counts fall.
 */
package com.velvivel.punish.core.task;

import static org.junit.Assert.assertEquals;

import com.velvivel.punish.ServerTest;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_9_R2.CraftServer;
import org.junit.BeforeClass;
import org.junit.Test;

public class PunishTaskWarnResetTest extends ServerTest {

    private static File userdata;
    private static File other;

    @BeforeClass
    public static void startServer() throws Exception {
        userdata = new File(dataFolder(), "userdata/" + CraftServer.offlineUUID("Fay") + ".yml");
        userdata.getParentFile().mkdirs();
        Files.write(userdata.toPath(), Arrays.asList("name: Fay", "warnings: 2", "warnResetIn: 1"));
        other = new File(userdata.getParentFile(), CraftServer.offlineUUID("Gus") + ".yml");
        Files.write(other.toPath(), Arrays.asList("name: Gus", "warnings: 1", "warnResetIn: 1"));
        Map<String, Object> config = new HashMap<>();
        config.put("UpdateCheck", false);
        config.put("WarnReset", true);
        config.put("TimeUntilReset", 1);
        config.put("AmountToReset", "1");
        start(config);
    }

    /** With TimeUntilReset 1, every player's AmountToReset warnings go every 60 runs, down to 0. */
    @Test
    public void warningsDropEveryTimeUntilReset() {
        // 1180 ticks is 59 runs at 20 ticks a run, one short of the 60 runs, so Fay still has 2.
        run("tick 1180");
        assertEquals(2, YamlConfiguration.loadConfiguration(userdata).getInt("warnings"));
        // The next 20 ticks complete run 60, so each player loses one warning: Fay goes from 2 to
        // 1 and Gus from 1 to 0.
        run("tick 20");
        assertEquals(1, YamlConfiguration.loadConfiguration(userdata).getInt("warnings"));
        assertEquals(0, YamlConfiguration.loadConfiguration(other).getInt("warnings"));
        // A second 1200 ticks, another 60 runs, takes Fay to 0, while Gus stays at 0 and does not
        // go below it.
        run("tick 1200");
        assertEquals(0, YamlConfiguration.loadConfiguration(userdata).getInt("warnings"));
        assertEquals(0, YamlConfiguration.loadConfiguration(other).getInt("warnings"));
    }
}
