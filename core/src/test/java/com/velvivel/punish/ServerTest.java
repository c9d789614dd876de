package com.velvivel.punish;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_9_R2.CraftServer;
import org.junit.AfterClass;

/**
 * Runs the stand-in server in-process with the plug-in loaded from target/classes, the way a server
 * owner runs it. Each test class gets its own JVM (surefire reuseForks=false), since the plug-in
 * keeps its settings in statics, and starts its server in a @BeforeClass.
 */
public abstract class ServerTest {

    protected static CraftServer server;
    protected static File root;
    protected static final List<String> out = new CopyOnWriteArrayList<>();

    /**
     * Starts a server in a new folder. The config.yml values given are written into the data folder
     * before the plug-in first starts; the other values stay the shipped ones.
     */
    protected static void start(Map<String, Object> config, String... builtinPlugins) throws IOException {
        if (config != null) {
            YamlConfiguration yaml = YamlConfiguration.loadConfiguration(new File("target/classes/config.yml"));
            for (Map.Entry<String, Object> e : config.entrySet()) yaml.set(e.getKey(), e.getValue());
            yaml.save(new File(dataFolder(), "config.yml"));
        }
        server = CraftServer.start(dataFolder().getParentFile().getParentFile(), out::add, builtinPlugins);
        server.loadPlugin(new File("target/classes"));
    }

    /** The plug-in's data folder, in a new server folder until the server stops; files put there before start are used. */
    protected static File dataFolder() throws IOException {
        if (root == null) root = Files.createTempDirectory("punish").toFile();
        return new File(root, "plugins/Punish");
    }

    @AfterClass
    public static void stop() {
        if (server != null) server.shutdown();
    }

    /** Runs console lines (as the README lists them) and returns the lines they printed. */
    protected static List<String> run(String... lines) {
        int from = out.size();
        for (String line : lines) server.console(line);
        return new ArrayList<>(out.subList(from, out.size()));
    }

    protected static void assertPrinted(List<String> printed, String line) {
        assertTrue("expected \"" + line + "\" in " + printed, printed.contains(line));
    }

    protected static void assertNotPrinted(List<String> printed, String line) {
        assertFalse("did not expect \"" + line + "\" in " + printed, printed.contains(line));
    }

    /** True when some printed line starts with the given text. */
    protected static boolean printedStarting(List<String> printed, String prefix) {
        for (String line : printed) if (line.startsWith(prefix)) return true;
        return false;
    }
}
