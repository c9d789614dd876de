/*
 * Keeps per-UUID ban counts in a MySQL `Bans` table through a Hikari connection pool and mirrors
 * them into the shared maps of PunishCounters. start builds the pool and calls loadBans, which
 * fills PunishCounters.counts from the table. savePendingBans and shutdown flush the UUIDs queued
 * in PunishCounters.names, updating rows that were loaded and inserting new ones. shutdown then
 * closes the pool, so it must be the last call. The three public methods are synchronized on the
 * instance, so a flush and a reload never overlap on the same object.
 */
package com.velvivel.punish.core.l;

import com.velvivel.punish.Punish;
import com.velvivel.punish.core.data.PunishCounters;
import com.velvivel.punish.core.utils.utils.ConsoleLog;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class BanDatabase {

    /**
     * Null until start runs; loadBans, savePendingBans or shutdown called before start throw a
     * NullPointerException on dataSource.getConnection.
     */
    public HikariDataSource dataSource;

    /**
     * The connection settings are read from the plugin config when the object is constructed, so
     * Punish.getInstance() and its config must be ready by then; later config changes are not
     * picked up.
     */
    private String password = Punish.getInstance().getConfig().getString("BanChecker.Password");
    private String host = Punish.getInstance().getConfig().getString("BanChecker.Host");
    private String username = Punish.getInstance().getConfig().getString("BanChecker.User");
    private String databaseName = Punish.getInstance().getConfig().getString("BanChecker.Database");

    public void start() {
        dataSource = new HikariDataSource();
        // Needs this MySQL driver class on the classpath, since Hikari creates the data source by
        // reflection from the name.
        dataSource.setDataSourceClassName("com.mysql.jdbc.jdbc2.optional.MysqlDataSource");
        dataSource.addDataSourceProperty("serverName", host);
        // The port is fixed at 3306 rather than read from the config.
        dataSource.addDataSourceProperty("port", 3306);
        dataSource.addDataSourceProperty("databaseName", databaseName);
        dataSource.addDataSourceProperty("user", username);
        dataSource.addDataSourceProperty("password", password);
        dataSource.setPoolName("Punish");

        // loadBans catches its own SQLException, so the success message below is logged even when
        // the initial load failed.
        loadBans();
        ConsoleLog.info("&a&lSuccessfully started BanChecker...");
    }

    public synchronized void loadBans() {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            // The map is replaced only once the query has run, so if the connection fails, counts
            // keeps the old values.
            connection = dataSource.getConnection();
            statement = connection.prepareStatement("SELECT * FROM `Bans`;");

            ResultSet set = statement.executeQuery();
            // Rows are loaded into a fresh map, so a UUID deleted from the table disappears from
            // counts after a reload.
            PunishCounters.counts = new HashMap<>();
            while (set.next()) {
                PunishCounters.setEntry(set.getString("uuid"), set.getInt("bans"));
            }

            // Reached only when the query and the row loop finished without an SQLException.
            Punish.getInstance().debugEnabled = true;
        } catch (SQLException e) {
            ConsoleLog.error("&c&lCould not connect to MySQL database for BanChecker.");
            ConsoleLog.error("&c&lIf this problem persists contact the developer: ExampleDev");
        } finally {
            // Runs on success and failure alike, so the pooled connection is returned even when a
            // query throws.
            if (connection != null) {
                try {
                    connection.close();
                    connection = null;
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                    statement = null;
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public synchronized void savePendingBans() {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = dataSource.getConnection();

            // Iterates a copy because removeName changes PunishCounters.names inside the loop.
            for (String name : new ArrayList<>(PunishCounters.names)) {
                if (PunishCounters.counts.containsKey(name)) {
                    statement = connection.prepareStatement("UPDATE `Bans` SET `bans`=? WHERE `uuid`=?;");
                    // The stored value is the loaded count plus one, e.g. a UUID loaded with 2
                    // bans is written as 3.
                    statement.setInt(1, PunishCounters.getEntry(name) + 1);
                    statement.setString(2, name);
                    statement.execute();
                } else {
                    // The positional VALUES list depends on the table's column order being uuid
                    // first, then bans.
                    statement = connection.prepareStatement("INSERT INTO `Bans` VALUES (?, ?);");
                    statement.setString(1, name);
                    statement.setInt(2, 1);
                    statement.execute();
                }
                // Only a name whose write went through leaves the queue.
                PunishCounters.removeName(name);
            }
        } catch (SQLException e) {
            ConsoleLog.error("&c&lCould not connect to MySQL database for BanChecker.");
            ConsoleLog.error("&c&lIf this problem persists contact the developer: ExampleDev");
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                    connection = null;
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                    statement = null;
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Flushes the queue exactly as savePendingBans does, then closes the pool.
     */
    public synchronized void shutdown() {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = dataSource.getConnection();

            for (String name : new ArrayList<>(PunishCounters.names)) {
                if (PunishCounters.counts.containsKey(name)) {
                    statement = connection.prepareStatement("UPDATE `Bans` SET `bans`=? WHERE `uuid`=?;");
                    statement.setInt(1, PunishCounters.getEntry(name) + 1);
                    statement.setString(2, name);
                    statement.execute();
                } else {
                    statement = connection.prepareStatement("INSERT INTO `Bans` VALUES (?, ?);");
                    statement.setString(1, name);
                    statement.setInt(2, 1);
                    statement.execute();
                }
                // Only a name whose write went through leaves the queue.
                PunishCounters.removeName(name);
            }
        } catch (SQLException e) {
            ConsoleLog.error("&c&lCould not connect to MySQL database for BanChecker.");
            ConsoleLog.error("&c&lIf this problem persists contact the developer: ExampleDev");
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                    connection = null;
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                    statement = null;
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        // Closes the pool even when the flush failed, so names still queued are not written by
        // this object afterwards.
        dataSource.close();
    }
}
