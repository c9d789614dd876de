package com.velvivel.punish.core.l;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvivel.punish.ServerTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_9_R2.CraftServer;
import org.junit.BeforeClass;
import org.junit.Test;

public class BanDatabaseTest extends ServerTest {

    /**
     * The offline UUID in dashed form, matched against the uuid column.
     */
    private static final String QUINN = CraftServer.offlineUUID("Quinn").toString();

    private static Connection db() throws SQLException {
        return DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test?useSSL=false", "root", "");
    }

    /**
     * Reads the stored count for that UUID straight from the database. A missing row counts as 0.
     */
    private static int bans() throws SQLException {
        try (Connection c = db(); PreparedStatement s = c.prepareStatement("SELECT `bans` FROM `Bans` WHERE `uuid`=?")) {
            s.setString(1, QUINN);
            ResultSet set = s.executeQuery();
            return set.next() ? set.getInt(1) : 0;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        Class.forName("com.mysql.jdbc.Driver");
        try (Connection c = db(); Statement s = c.createStatement();
                PreparedStatement delete = c.prepareStatement("DELETE FROM `Bans` WHERE `uuid` IN (?, ?)")) {
            // The schema script runs first so the table exists. The delete then makes each run's
            // counts start from 0.
            s.execute(new String(Files.readAllBytes(new File("src/main/resources/bans.sql").toPath()), StandardCharsets.UTF_8));
            delete.setString(1, QUINN);
            delete.setString(2, CraftServer.offlineUUID("Rex").toString());
            delete.execute();
        }
        Map<String, Object> config = new HashMap<>();
        config.put("UpdateCheck", false);
        config.put("BanCheck", true);
        config.put("BanChecker.Host", "127.0.0.1");
        config.put("BanChecker.Database", "test");
        config.put("BanChecker.User", "root");
        config.put("BanChecker.Password", "");
        start(config);
    }

    /** Stops the server and starts a new one in this JVM on the same folder, with the given database host. */
    private static List<String> restart(String host) throws Exception {
        server.shutdown();
        File file = new File(root, "plugins/Punish/config.yml");
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        yaml.set("BanChecker.Host", host);
        yaml.save(file);
        // Records how many lines were already printed, so only the new server's output is
        // returned.
        int from = out.size();
        server = CraftServer.start(root, out::add);
        // The plugin is loaded from target/classes into the new server, just as at the first
        // start.
        server.loadPlugin(new File("target/classes"));
        return new ArrayList<>(out.subList(from, out.size()));
    }

    @Test
    public void bansAreCountedPerUuidAndWrittenAtStop() throws Exception {
        restart("127.0.0.1");
        run("join Alice", "op Alice", "join Quinn", "cmd Alice /ban Quinn spam");
        server.shutdown();
        // The count is read only after shutdown, because the test expects it to be written when
        // the server stops.
        assertEquals(1, bans());
        restart("127.0.0.1");
        // The second session unbans and bans again. The stored count reaches 2, so counts carry
        // over across restarts.
        run("join Alice", "cmd Alice /unban Quinn", "cmd Alice /ban Quinn again");
        server.shutdown();
        assertEquals(2, bans());
    }

    @Test
    public void unreachableDatabaseIsReportedAndBansStillWork() throws Exception {
        List<String> printed = restart("127.0.0.2");
        assertPrinted(printed, "[console] [Punish] [ERROR] Could not connect to MySQL database for BanChecker.");
        run("join Alice", "op Alice", "join Rex", "cmd Alice /ban Rex spam", "tick 40");
        assertTrue(printedStarting(run("join Rex"), "[Rex login refused] "));
    }
}
