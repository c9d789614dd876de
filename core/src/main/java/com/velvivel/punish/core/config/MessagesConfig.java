/*
 * Keeps one shared YAML document for message texts, read from messages.yml directly in the
 * plugin's data folder, with the bundled messages.yml attached as defaults. Any message key a user
 * deletes still resolves through those defaults. saveDefault copies the file out if it is absent,
 * getConfig loads lazily, and save writes the document back.
 */
package com.velvivel.punish.core.config;

import com.velvivel.punish.Punish;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class MessagesConfig
{
    private static FileConfiguration config = null;
    private static File file = null;
    /**
     * Taken once at class initialisation and shared by all methods.
     */
    private static Punish plugin = Punish.getInstance();

    public static void load()
    {
        if (file == null)
        {
            file = new File(plugin.getDataFolder(), "messages.yml");
        }
        // Reloading replaces the cached document and drops unsaved edits.
        config = YamlConfiguration.loadConfiguration(file);
        InputStreamReader is = null;
        try
        {
            is = new InputStreamReader(plugin.getResource("messages.yml"), "UTF8");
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
        // Returns without writing if nothing has been loaded yet.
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
            file = new File(plugin.getDataFolder(), "messages.yml");
        }
        // Never overwrites an existing messages file, so customised texts survive.
        if (!file.exists()) plugin.saveResource("messages.yml", false);
    }
}
