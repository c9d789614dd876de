/*
 * Keeps the parsed YAML of each menu file from the plugin's menus folder in memory, keyed by
 * plugin and then by menu name. cacheMenus is the entry point: it makes sure the folder exists,
 * copies the bundled default menus on first start, and then for each .yml file builds a
 * PunishMenu, registers its command if it has one, and loads the file through loadMenu. getMenu
 * serves cached entries and falls back to loadMenu when a name is missing. saveMenu writes the
 * cached copy back to the same path.
 */
package com.velvivel.punish.core.cache;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import com.velvivel.punish.Punish;
import com.velvivel.punish.core.cache.PlayerState;
import com.velvivel.punish.core.commands.PunishCommand;
import com.velvivel.punish.core.config2.Settings;
import com.velvivel.punish.core.utils.utils.ConsoleLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class MenuCache {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static MenuCache instance = null;
    //Initiate the cache data and the plugin
    private Punish plugin = Punish.getInstance();
    /**
     * Every method here uses the plugin field as the outer key, so there is in effect one inner
     * map from menu name (file name without .yml) to its configuration.
     */
    public HashMap<JavaPlugin, HashMap<String, FileConfiguration>> configs = new HashMap<JavaPlugin, HashMap<String, FileConfiguration>>();

    /**
     * Private, so the only way to get an instance is getInstance.
     */
    private MenuCache() {
    }

    ;

    //Get the single instance of the cache
    public static MenuCache getInstance() {
        if (instance == null) { //If an instance is not set it gets set!
            instance = new MenuCache();
        }

        return instance;
    }

    //If the cache is not empty, clear it
    public void clearCache() {
        if (configs.isEmpty()) {
            return;
        }
        configs.clear();
    }

    //Creates the default menus on first start, then registers the commands of and caches every menu file
    public void cacheMenus() {
        ConsoleLog.log("&7Caching all menus...");
        // Items are cached again from the files, so moved or removed ones must not stay.
        PunishmentCache.getEntries().clear();
        File file = new File(plugin.getDataFolder(), "menus");
        if (!file.exists()) {
            file.mkdirs();
        }
        // Defaults are copied only while firstStart is set, so a default menu deleted later is not
        // restored on later starts.
        if (Punish.getInstance().firstStart) {
            File punishF = new File(file, "punish.yml");
            if (!punishF.exists()) {
                try {
                    // The bundled resource is copied over the new empty file. A failure is only
                    // logged, and the loop below still caches whatever files exist.
                    punishF.createNewFile();
                    FileUtils.copyInputStreamToFile(plugin.getResource("punish.yml"), punishF);
                } catch (IOException e) {
                    ConsoleLog.error(MenuCache.class.getName(), "Failed to create punish.yml");
                }
            }
            File optionsF = new File(file, "options.yml");
            if (!optionsF.exists()) {
                try {
                    optionsF.createNewFile();
                    FileUtils.copyInputStreamToFile(plugin.getResource("options.yml"), optionsF);
                } catch (IOException e) {
                    ConsoleLog.error(MenuCache.class.getName(), "Failed to create options.yml");
                }
            }
            File funF = new File(file, "fun.yml");
            if (!funF.exists()) {
                try {
                    funF.createNewFile();
                    FileUtils.copyInputStreamToFile(plugin.getResource("fun.yml"), funF);
                } catch (IOException e) {
                    ConsoleLog.error(MenuCache.class.getName(), "Failed to create fun.yml");
                }
            }
            File utilF = new File(file, "serverutil.yml");
            if (!utilF.exists()) {
                try {
                    utilF.createNewFile();
                    FileUtils.copyInputStreamToFile(plugin.getResource("serverutil.yml"), utilF);
                } catch (IOException e) {
                    ConsoleLog.error(MenuCache.class.getName(), "Failed to create serverutil.yml");
                }
            }
            ConsoleLog.log("&7Default menus created...");
        }
        // The listing is not recursive: menus/fun.yml becomes menu 'fun', while a .yml file in a
        // subfolder is skipped.
        for (File f : FileUtils.listFiles(file, new String[]{"yml"}, false)) {
            String menu = FilenameUtils.removeExtension(f.getName());
            PunishMenu menuM = new PunishMenu(menu);
            menuM.registerItems();
            if (menuM.hasCommand()) {
                // For a menu with command 'ban' that uses a target and a reason, the usage is
                // '/ban <player>  <reason>'; without a target it is just '/ban'. Null is passed
                // for the permission and the aliases when the menu has none.
                PunishCommand cmd = new PunishCommand(menuM.hasPermission() ? menuM.getPermission() : null, menuM.getCommand(), "Command registered by Punish for menu " +
                        menuM.getName(), "/" + menuM
                        .getCommand() + (menuM.usesTarget() ? " <player> " + (menuM.usesReason() ? " <reason>" :
                        "") : ""), menuM.hasAliases() ? menuM.getAliases() : null);
                Punish.getInstance().registerCommand(cmd, Punish.getInstance());
                if (Settings.verboseLogging)
                    ConsoleLog.log("&7Registered command '&b" + menuM.getCommand() + "&7'" + (menuM.hasPermission() ? " with permission '&b" + menuM
                            .getPermission() + "&7'" : ""));
                // Records in PlayerState which menu this command belongs to.
                PlayerState.setCommandMenu(menuM.getCommand(), menu);
            }
            // Always rereads the file from disk, replacing any cached entry with the same name.
            this.loadMenu(menu);
            if (Settings.verboseLogging)
                ConsoleLog.log("&7Cached &b" + menu);
        }
    }

    public FileConfiguration loadMenu(String name) {
        // Creates the inner map on first use, so the put at the end always finds it.
        if (configs.containsKey(plugin)) {
            //Do nothing here
        } else {
            configs.put(plugin, new HashMap<String, FileConfiguration>()); //Create the plugin!
        }

        /* Our config from disk */
        FileConfiguration newConfig = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), File.separator + "/menus/" + File.separator + name + ".yml"));

        /* Our config from the JAR */
        InputStream defConfigStream = plugin.getResource(name + ".yml");

        // Only menus with a resource of the same name in the jar get defaults. Keys missing from
        // the disk file then fall back to the bundled values, while custom menus have no fallback.
        if (defConfigStream != null) {
            FileConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);

            /* This is the default config */
            newConfig.setDefaults(defConfig);
        }

        configs.get(plugin).put(name, newConfig); //Fill the properties!

        return newConfig;
    }

    public FileConfiguration getMenu(String name) {
        /* If our configuration is a known key it returns the value. Otherwise it
         * loads the config */
        if (configs.containsKey(plugin) && configs.get(plugin).containsKey(name)) {
            return configs.get(plugin).get(name);
        } else {
            return this.loadMenu(name);
        }
    }

    /**
     * Saves the cached configuration, loading it first if it is not cached. Any exception is
     * logged as severe and not rethrown.
     */
    public void saveMenu(String name) {
        try {
            getMenu(name).save(new File(plugin.getDataFolder(), File.separator + "/menus/" + File.separator + name + ".yml"));
        } catch (Exception E) {
            plugin.getLogger().severe("Could not save player config config: " + name);
        }
    }

    /**
     * Checks only the disk and not the cache, so a cached menu whose file was deleted reports
     * false.
     */
    public boolean menuExists(String name) {
        File f = new File(plugin.getDataFolder(), File.separator + "/menus/" + File.separator + name + ".yml");
        return f.exists();
    }
}
