/*
 * Loads a YAML document whose name is chosen at construction, keeping the document in static
 * fields that every instance shares. The constructor sets the name, clears the file and loads at
 * once. Constructing a second instance therefore redirects getConfig, save and saveDefault to the
 * new name for all callers. A bundled resource of the same name, if one exists, supplies defaults.
 */
package com.velvivel.punish.core.config;

import com.velvivel.punish.Punish;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class NamedConfig
{
    private static FileConfiguration config = null;
    private static File file = null;
    private static Punish plugin = Punish.getInstance();
    /**
     * While this is null, concatenation builds the path data/null.yml.
     */
    private static String fileName = null;

    public NamedConfig(String filePath)
    {
        // Overwrites the shared name and file; construct before using the static methods, since
        // fileName starts null.
        fileName = filePath;
        // Clearing the file makes load rebuild the path from the new name instead of reusing the
        // previous instance's file.
        file = null;
        // Loading here means getConfig returns this name's data straight after construction.
        load();
    }

    public static void load()
    {
        if (file == null)
        {
            // The path follows the name the last constructor call gave.
            file = new File(plugin.getDataFolder(), "/data/" + fileName + ".yml");
        }
        // Replaces the shared document, so unsaved edits from any earlier name are lost.
        config = YamlConfiguration.loadConfiguration(file);
        InputStreamReader is = null;
        try
        {
            // A name with no bundled resource gets no defaults.
            InputStream resource = plugin.getResource(fileName + ".yml");
            if (resource != null) is = new InputStreamReader(resource, "UTF8");
        } catch (UnsupportedEncodingException e)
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
        // Does nothing until a document has been loaded.
        if ((config == null) || (file == null))
        {
            return;
        }
        try
        {
            getConfig().save(file);
        } catch (IOException ex)
        {
            // On failure the in-memory document stays as it was, and the path and cause are logged
            // at SEVERE.
            plugin.getLogger().log(Level.SEVERE, "Could not save config to " + file, ex);
        }
    }

    public static void saveDefault()
    {
        if (file == null)
        {
            file = new File(plugin.getDataFolder(), "/data/" + fileName + ".yml");
        }
        // A file that already exists is left untouched.
        if (!file.exists()) plugin.saveResource(fileName + ".yml", false);
    }
}
