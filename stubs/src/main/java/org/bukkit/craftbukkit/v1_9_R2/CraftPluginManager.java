// Stand-in for Bukkit's plug-in manager: loads, enables and disables plug-ins and calls their event handlers (see README).
package org.bukkit.craftbukkit.v1_9_R2;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

public class CraftPluginManager implements PluginManager {
    private final CraftServer server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Set<Plugin> commandsRegistered = new HashSet<>();
    private final List<Handler> handlers = new ArrayList<>();

    CraftPluginManager(CraftServer server) { this.server = server; }

    /** Loads (onLoad) every plug-in jar and plug-in directory in dir, softdepend plug-ins first; returns them in that order. */
    List<Plugin> loadPlugins(File dir) {
        Map<String, File> files = new LinkedHashMap<>();
        Map<String, PluginDescriptionFile> descriptions = new LinkedHashMap<>();
        File[] list = dir.listFiles();
        if (list == null) return new ArrayList<>();
        Arrays.sort(list);
        for (File f : list) {
            // Directories holding plugin.yml count as plug-ins too, whereas Bukkit's
            // JavaPluginLoader takes only .jar files.
            boolean candidate = f.isDirectory() ? new File(f, "plugin.yml").isFile() : f.getName().endsWith(".jar");
            if (!candidate) continue;
            try {
                PluginDescriptionFile d = JavaPluginLoader.describe(f);
                // A later file (in sorted order) with the same plug-in name silently replaces an
                // earlier one, whereas Bukkit logs an ambiguous-name error.
                files.put(d.getName(), f);
                descriptions.put(d.getName(), d);
            } catch (Exception e) {
                server.report("Could not load '" + f + "' in folder '" + dir + "'", e);
            }
        }
        List<Plugin> loaded = new ArrayList<>();
        while (!descriptions.isEmpty()) {
            String next = null;
            for (PluginDescriptionFile d : descriptions.values()) {
                boolean ready = true;
                // Only softdepend orders the loading, whereas Bukkit also honours depend and
                // loadbefore and refuses a plug-in whose depend is absent.
                for (String dep : d.getSoftDepend()) if (descriptions.containsKey(dep) && !dep.equals(d.getName())) ready = false;
                if (ready) { next = d.getName(); break; }
            }
            if (next == null) next = descriptions.keySet().iterator().next();
            PluginDescriptionFile d = descriptions.remove(next);
            try {
                loaded.add(load(files.get(next), d));
            } catch (Throwable e) {
                server.report("Could not load '" + files.get(next) + "' in folder '" + dir + "'", e);
            }
        }
        return loaded;
    }

    /** Loads one plug-in from a jar or a directory holding plugin.yml and classes, and calls its onLoad. */
    Plugin load(File file, PluginDescriptionFile description) throws Exception {
        if (description == null) description = JavaPluginLoader.describe(file);
        JavaPlugin plugin = JavaPluginLoader.load(server, file, description, dataFolder(description));
        return add(plugin);
    }

    Plugin loadBuiltin(Class<? extends JavaPlugin> main, String name) throws Exception {
        PluginDescriptionFile description = new PluginDescriptionFile(name, "stand-in", main.getName());
        return add(JavaPluginLoader.builtin(server, main, description, dataFolder(description)));
    }

    private File dataFolder(PluginDescriptionFile d) { return new File(new File(server.getRoot(), "plugins"), d.getName()); }

    private Plugin add(JavaPlugin plugin) {
        plugins.put(plugin.getName(), plugin);
        plugin.onLoad();
        return plugin;
    }

    public Plugin getPlugin(String name) { return plugins.get(name.replace(' ', '_')); }
    public Plugin[] getPlugins() { return plugins.values().toArray(new Plugin[0]); }

    public boolean isPluginEnabled(String name) {
        Plugin p = getPlugin(name);
        return p != null && p.isEnabled();
    }

    /** Registers the plugin.yml commands (the first time), then marks the plug-in enabled and calls onEnable; a failing one is disabled again. */
    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) return;
        if (commandsRegistered.add(plugin)) registerCommands(plugin);
        plugin.getLogger().info("Enabling " + plugin.getDescription().getFullName());
        try {
            JavaPluginLoader.setEnabled((JavaPlugin) plugin, true);
        } catch (Throwable e) {
            server.report("Error occurred while enabling " + plugin.getName(), e);
            // Unlike Bukkit, which logs the error and leaves the plug-in enabled, a failing
            // onEnable is followed by disablePlugin here, so onDisable runs as well.
            disablePlugin(plugin);
        }
    }

    private void registerCommands(Plugin plugin) {
        for (Map.Entry<String, Map<String, Object>> e : plugin.getDescription().getCommands().entrySet()) {
            Map<String, Object> props = e.getValue();
            PluginCommand command = new PluginCommand(e.getKey(), plugin);
            // Only usage is read, whereas Bukkit's parser also applies description, aliases,
            // permission and permission-message.
            if (props.get("usage") != null) command.setUsage(props.get("usage").toString());
            server.getCommandMap().register(plugin.getName().toLowerCase(Locale.ENGLISH), command);
        }
    }

    /** Calls onDisable, then cancels the plug-in's tasks and unregisters its listeners; commands stay. */
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) return;
        plugin.getLogger().info("Disabling " + plugin.getDescription().getFullName());
        try {
            JavaPluginLoader.setEnabled((JavaPlugin) plugin, false);
        } catch (Throwable e) {
            server.report("Error occurred while disabling " + plugin.getName(), e);
        }
        server.getScheduler().cancelTasks(plugin);
        handlers.removeIf(h -> h.plugin == plugin);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
        methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
        for (Method m : methods) {
            EventHandler eh = m.getAnnotation(EventHandler.class);
            // Methods are taken without Bukkit's check that they have exactly one Event parameter.
            if (eh == null || m.isBridge() || m.isSynthetic()) continue;
            m.setAccessible(true);
            handlers.add(new Handler(plugin, listener, m, eh));
        }
    }

    /** Calls the handlers of the event's type from LOWEST to MONITOR priority (registration order within a priority). */
    public void callEvent(Event event) {
        List<Handler> matching = new ArrayList<>();
        for (Handler h : handlers) if (h.method.getParameterTypes()[0].isInstance(event)) matching.add(h);
        matching.sort(Comparator.comparingInt(h -> h.annotation.priority().ordinal()));
        for (Handler h : matching) {
            // The annotation's ignoreCancelled is not read, so cancelled events still reach every
            // matching handler, whereas Bukkit skips the handlers that set it.
            if (!h.plugin.isEnabled()) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                server.report("Could not pass event " + event.getEventName() + " to " + h.plugin.getDescription().getFullName(), e.getCause());
            } catch (Throwable e) {
                server.report("Could not pass event " + event.getEventName() + " to " + h.plugin.getDescription().getFullName(), e);
            }
        }
    }

    private static final class Handler {
        final Plugin plugin;
        final Listener listener;
        final Method method;
        final EventHandler annotation;

        Handler(Plugin plugin, Listener listener, Method method, EventHandler annotation) {
            this.plugin = plugin; this.listener = listener; this.method = method; this.annotation = annotation;
        }
    }
}
