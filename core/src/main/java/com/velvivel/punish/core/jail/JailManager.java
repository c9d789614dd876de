package com.velvivel.punish.core.jail;

import com.velvivel.punish.core.config.JailConfig;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * The jail location, kept in data/jail.yml under jail.world, jail.x, jail.y, jail.z, jail.yaw and
 * jail.pitch.
 */
public class JailManager {

    private static final String PATH = "jail.";

    public static void setJailLocation(Location location) {
        FileConfiguration config = JailConfig.getConfig();
        config.set(PATH + "world", location.getWorld().getName());
        config.set(PATH + "x", location.getX());
        config.set(PATH + "y", location.getY());
        config.set(PATH + "z", location.getZ());
        config.set(PATH + "yaw", (double) location.getYaw());
        config.set(PATH + "pitch", (double) location.getPitch());
        JailConfig.save();
    }

    /**
     * True once a jail was set in a world that is loaded.
     */
    public static boolean isJailSet() {
        return getJailLocation() != null;
    }

    /**
     * Null when no jail is set or its world is not loaded.
     */
    public static Location getJailLocation() {
        FileConfiguration config = JailConfig.getConfig();
        if (!config.isSet(PATH + "world")) {
            return null;
        }
        World world = Bukkit.getWorld(config.getString(PATH + "world"));
        if (world == null) {
            return null;
        }
        return new Location(world, config.getDouble(PATH + "x"), config.getDouble(PATH + "y"), config.getDouble(PATH + "z"),
                (float) config.getDouble(PATH + "yaw"), (float) config.getDouble(PATH + "pitch"));
    }
}
