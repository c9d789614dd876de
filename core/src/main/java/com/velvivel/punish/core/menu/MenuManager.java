/*
 * Loads, caches and saves the YAML configurations behind each menu, keyed first by the plugin and
 * then by menu name, through a singleton created on first use. At startup, cacheAllMenus ensures
 * the menus folder exists, copies the bundled default menus on first start, and then handles each
 * yml file in turn: it builds a Menu, fills that menu's item cache, registers its command if one
 * is set, and caches its configuration. Other code, including the Menu constructor, reads
 * configurations through getConfig, which loads from disk on a cache miss.
 */
package com.velvivel.punish.core.menu;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import com.velvivel.punish.Punish;
import com.velvivel.punish.core.commands.PunishCommand;
import com.velvivel.punish.core.config2.Settings;
import com.velvivel.punish.core.cache.PlayerState;
import com.velvivel.punish.core.utils.utils.ConsoleLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class MenuManager {

    /**
     * Stays null until the first getInstance call creates the single shared manager.
     */
    private static MenuManager instance = null;

    /**
     * Captured once, when the manager is constructed, and used as the only outer key of
     * configCache by every method here.
     */
    private Punish plugin = Punish.getInstance();

    /**
     * HashMap of the cached configurations.
     */
    public HashMap<JavaPlugin, HashMap<String, FileConfiguration>> configCache = new HashMap<>();

    private MenuManager() {
    }

    public static MenuManager getInstance() {
        if (instance == null) {
            instance = new MenuManager();
        }
        return instance;
    }

    /**
     * After clearing, the next getConfig for any name reads that menu's file from disk again.
     */
    public void clearCache() {
        if (configCache.isEmpty()) return;
        configCache.clear();
    }

    public void cacheAllMenus() {
        ConsoleLog.info("&aCaching all menus...");

        File dir = new File(plugin.getDataFolder(), "menus");

        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Save default menus
        if (Punish.getInstance().firstStart) {
            // Runs only on first start, and each default file is written only if it is absent, so
            // a file already on disk is never replaced.
            File punishFile = new File(dir, "punish.yml");
            if (!punishFile.exists()) {
                try {
                    punishFile.createNewFile();
                    // Fills the empty file created just above with the plugin's bundled resource
                    // of the same name.
                    FileUtils.copyInputStreamToFile(plugin.getResource("punish.yml"), punishFile);
                } catch (IOException e) {
                    ConsoleLog.error(MenuManager.class.getName(), "Failed to create punish.yml");
                }
            }
            File optionsFile = new File(dir, "options.yml");
            if (!optionsFile.exists()) {
                try {
                    optionsFile.createNewFile();
                    FileUtils.copyInputStreamToFile(plugin.getResource("options.yml"), optionsFile);
                } catch (IOException e) {
                    ConsoleLog.error(MenuManager.class.getName(), "Failed to create options.yml");
                }
            }
            File funFile = new File(dir, "fun.yml");
            if (!funFile.exists()) {
                try {
                    funFile.createNewFile();
                    FileUtils.copyInputStreamToFile(plugin.getResource("fun.yml"), funFile);
                } catch (IOException e) {
                    ConsoleLog.error(MenuManager.class.getName(), "Failed to create fun.yml");
                }
            }
            ConsoleLog.info("&a&lDefault menus created...");
        }

        // Add all menus to cache
        Collection<File> files = FileUtils.listFiles(dir, new String[]{"yml"}, false);

        // Counts only the yml files directly inside the folder, since subfolders are not searched.
        // With six or more, the plugin disables itself and no menu is cached.
        if (files.size() > 5) {
            ConsoleLog.warn("No more than 5 menus are allowed in the Lite version! Purchase the full version to have unlimited!");
            ConsoleLog.warn("Remove extra menus and restart server! Plugin is now disabling...");

            Punish.getInstance().getServer().getPluginManager().disablePlugin(Punish.getInstance());
            return;

        }
        for (File file : files) {
            // The file name without its extension becomes the menu name, for example "punish.yml"
            // gives "punish". That name is the key for this cache and for the item cache.
            String name = FilenameUtils.removeExtension(file.getName());
            // The constructor calls getConfig, which loads and caches this file's configuration if
            // it is not cached yet.
            Menu menu = new Menu(name);
            // Items must be cached here, before open or buildInventory runs for this menu.
            menu.loadItems();

            // Register the command if necessary
            if (menu.hasCommand()) {
                // A runtime failure while registering is printed, and the loop goes on to the next
                // menu file.
                try {
                    // Usage example: with command "ban", UseTarget and UseReason, the usage is
                    // "/ban <player>  <reason>". With UseTarget only, it is "/ban <player> ".
                    Punish.getInstance().registerCommand(new PunishCommand(
                            menu.hasPermission() ? menu.getPermission() : null,
                            menu.getCommand(),
                            "Command registered by Punish for menu " + menu.getName(),
                            "/" + menu.getCommand() + (menu.isUseTarget() ? " <player> " + (menu.isUseReason() ? " <reason>" : "") : ""),
                            menu.hasAliases() ? menu.getAliases() : null)
                            , Punish.getInstance());

                    if (Settings.verboseLogging) {
                        ConsoleLog.info("&aRegistered command '&f" + menu.getCommand() + "&a'" + (menu.hasPermission() ? " with permission '&f" + menu.getPermission() + "&a'" : ""));
                    }
                    // Records which menu this command opens, keyed by the command text.
                    PlayerState.setCommandMenu(menu.getCommand(), name);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            // Reads the file again and replaces the cached entry, but the Menu built above keeps
            // the instance it received earlier.
            loadConfig(name);

            if (Settings.verboseLogging) {
                ConsoleLog.info("&aCached &f" + name);
            }
        }
    }

    public FileConfiguration loadConfig(String name) {

        if (!configCache.containsKey(plugin)) {
            configCache.put(plugin, new HashMap<>());
        }
        FileConfiguration configuration = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), File.separator + "/menus/" + File.separator + name + ".yml"));
        // A bundled resource of the same name, if there is one, supplies default values for keys
        // missing from the file on disk.
        final InputStream defConfigStream = plugin.getResource(name + ".yml");
        if (defConfigStream != null) {
            configuration.setDefaults(
                    YamlConfiguration.loadConfiguration(defConfigStream));
        }

        configCache.get(plugin).put(name, configuration);
        return configuration;
    }

    public FileConfiguration getConfig(String name) {
        if (configCache.containsKey(plugin)) {
            if (configCache.get(plugin).containsKey(name)) {
                return configCache.get(plugin).get(name);
            }
        }
        return loadConfig(name);
    }

    public void saveConfig(String name) {
        try {
            // Saves whatever getConfig returns, so a name not yet cached is first loaded from
            // disk. Any failure is only logged.
            getConfig(name).save(new File(plugin.getDataFolder(), File.separator + "/menus/" + File.separator + name + ".yml"));
        } catch (Exception e) {
            plugin.getLogger().severe("Could not save player config config: " + name);
        }
    }

    public boolean configExists(String name) {
        // Checks only whether the file exists on disk, not whether it is cached.
        return new File(plugin.getDataFolder(), File.separator + "/menus/" + File.separator + name + ".yml").exists();
    }

}
