/*
 * Keeps a single process-wide YAML document for banned IPs, stored at data/bannedips.yml under the
 * plugin's data folder, with the jar's bundled copy attached as defaults. Call saveDefault before
 * the first load so that a fresh install reads the copied file. getConfig loads lazily, and save
 * writes the cached document back to the same file.
 */
package com.velvivel.punish.core.config;

import com.velvivel.punish.Punish;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class BannedIpsConfig
{
    private static FileConfiguration config = null;
    private static File file = null;
    /**
     * Captured once when the class initialises, so every method here uses that one plugin
     * instance.
     */
    private static Punish plugin = Punish.getInstance();

    public static void load()
    {
        if (file == null)
        {
            file = new File(plugin.getDataFolder(), "/data/bannedips.yml");
        }
        // Each call replaces the cached document with what is on disk, so calling load again drops
        // any edits not yet saved.
        config = YamlConfiguration.loadConfiguration(file);
        InputStreamReader is = null;
        try
        {
            is = new InputStreamReader(plugin.getResource("data/bannedips.yml"), "UTF8");
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        if (is != null)
        {
            YamlConfiguration jar = YamlConfiguration.loadConfiguration(is);
            // Defaults only answer for keys missing from the disk copy, so a get on such a key
            // returns the bundled value.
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
        // Nothing is written until load or getConfig has run at least once.
        if ((config == null) || (file == null))
        {
            return;
        }
        try
        {
            getConfig().save(file);
        } catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    public static void saveDefault()
    {
        if (file == null)
        {
            file = new File(plugin.getDataFolder(), "/data/bannedips.yml");
        }
        if (!file.exists()) plugin.saveResource("data/bannedips.yml", false);
    }
}
