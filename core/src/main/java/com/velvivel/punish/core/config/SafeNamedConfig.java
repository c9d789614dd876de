package com.velvivel.punish.core.config;

import com.velvivel.punish.Punish;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Loads a YAML document named at construction from <name>.yml directly in the plugin's data
 * folder, holding it in static fields that all instances share. Each construction resets the file,
 * so later calls act on the newest name. When no bundled resource of that name exists, load prints
 * the error and continues without defaults rather than failing.
 */
public class SafeNamedConfig
{
    private static FileConfiguration config = null;
    private static File file = null;
    private static Punish plugin = Punish.getInstance();
    /**
     * Null until the first construction; every path is built from it.
     */
    private static String fileName = null;

    /**
     * Lets you create an extra config file
     *
     * @param filePath name of file not containing ending
     */
    public SafeNamedConfig(String filePath)
    {
        fileName = filePath;
        // Resetting the file makes load resolve the path from the new name.
        file = null;
        load();
    }

    public static void load()
    {
        if (file == null)
        {
            // Follows the name the last constructor call gave.
            file = new File(plugin.getDataFolder(), fileName + ".yml");
        }
        // Replaces the shared document, which discards unsaved edits from the earlier name.
        config = YamlConfiguration.loadConfiguration(file);
        InputStreamReader is = null;
        try
        {
            is = new InputStreamReader(plugin.getResource(fileName + ".yml"), "UTF8");
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        if (is != null)
        {
            YamlConfiguration jar = YamlConfiguration.loadConfiguration(is);
            config.setDefaults(jar);
        }
    }

    public static FileConfiguration getConfig()
    {
        if (config == null)
        {
            load();
        }
        return config;
    }


    public static void save()
    {
        // Skips writing when no document has been loaded yet.
        if ((config == null) || (file == null))
        {
            return;
        }
        try
        {
            getConfig().save(file);
        } catch (IOException ex)
        {
            // A failed write is logged at SEVERE with the file path, and the cached document is
            // kept.
            plugin.getLogger().log(Level.SEVERE, "Could not save config to " + file, ex);
        }
    }

    public static void saveDefault()
    {
        if (file == null)
        {
            file = new File(plugin.getDataFolder(), fileName + ".yml");
        }
        // The bundled file is copied only if none exists yet.
        if (!file.exists()) plugin.saveResource(fileName + ".yml", false);
    }
}
