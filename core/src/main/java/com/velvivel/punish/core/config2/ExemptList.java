/*
 * Holds a list of player strings under the "exempt" key of the exempt config. Adding and removing
 * read the list, change it, set it back and save it through ExemptConfig.
 */
package com.velvivel.punish.core.config2;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;

import com.velvivel.punish.core.config.ExemptConfig;

public class ExemptList {

    /**
     * This field is captured once when the class is initialized, so every method works on that
     * same configuration object.
     */
    private static FileConfiguration config = ExemptConfig.getConfig();

    public static List<String> getExempt() {
        return config.getStringList("exempt");
    }

    public static void addExempt(String player) {
        List<String> exempt = getExempt();
        exempt.add(player);
        config.set("exempt", exempt);
        saveConfig();
    }

    public static void removeExempt(String player) {
        List<String> exempt = getExempt();
        // Only the first matching entry is removed. A name that is not in the list leaves it
        // unchanged, but it is still saved.
        exempt.remove(player);
        config.set("exempt", exempt);
        saveConfig();
    }

    public static boolean isExempt(String player) {
        return getExempt().contains(player);
    }

    private static void saveConfig() {
        ExemptConfig.save();
    }

}
