// Stand-in for the Bukkit API's JavaPluginLoader (makes plug-ins from jars, directories or built-in classes; see README).
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import org.bukkit.Server;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.PluginDescriptionFile;

public final class JavaPluginLoader {
    private JavaPluginLoader() {}

    /** Reads plugin.yml from a plug-in jar or from a directory that holds plugin.yml and classes. */
    public static PluginDescriptionFile describe(File file) throws IOException, InvalidDescriptionException {
        try (URLClassLoader loader = new URLClassLoader(new URL[]{file.toURI().toURL()}, null)) {
            URL url = loader.findResource("plugin.yml");
            if (url == null) throw new InvalidDescriptionException("plugin.yml not found in " + file);
            java.net.URLConnection connection = url.openConnection();
            connection.setUseCaches(false);
            try (InputStream in = connection.getInputStream()) {
                return new PluginDescriptionFile(in);
            }
        }
    }

    /** Loads the plug-in's main class through a class loader over the file whose parent is the server's class loader. */
    public static JavaPlugin load(Server server, File file, PluginDescriptionFile description, File dataFolder) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[]{file.toURI().toURL()}, JavaPluginLoader.class.getClassLoader());
        Class<? extends JavaPlugin> main = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class);
        JavaPlugin plugin = main.getDeclaredConstructor().newInstance();
        plugin.init(server, description, dataFolder, loader);
        return plugin;
    }

    /** Makes a plug-in from a class that the server itself holds (no jar, so no resources). */
    public static JavaPlugin builtin(Server server, Class<? extends JavaPlugin> main, PluginDescriptionFile description, File dataFolder) throws Exception {
        JavaPlugin plugin = main.getDeclaredConstructor().newInstance();
        plugin.init(server, description, dataFolder, null);
        return plugin;
    }

    /** Marks the plug-in enabled and calls onEnable, or disabled and calls onDisable. */
    public static void setEnabled(JavaPlugin plugin, boolean enabled) { plugin.setEnabled(enabled); }
}
