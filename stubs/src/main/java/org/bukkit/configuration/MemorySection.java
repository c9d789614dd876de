// Stand-in for the Bukkit API's MemorySection (dotted paths over ordered maps, with defaults; see README).
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.bukkit.configuration.file.FileConfiguration;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final FileConfiguration root;
    private final String fullPath;

    /** Used by the root configuration only. */
    protected MemorySection() {
        this.root = (FileConfiguration) this;
        this.fullPath = "";
    }

    protected MemorySection(MemorySection parent, String path) {
        this.root = parent.root;
        this.fullPath = parent.fullPath.isEmpty() ? path : parent.fullPath + "." + path;
    }

    /**
     * Only keys stored in this section are listed. Bukkit also adds the defaults' keys when the
     * root's copyDefaults option is on, and this stub has no such option.
     */
    public Set<String> getKeys(boolean deep) {
        Set<String> result = new LinkedHashSet<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            result.add(e.getKey());
            if (deep && e.getValue() instanceof ConfigurationSection) {
                for (String sub : ((ConfigurationSection) e.getValue()).getKeys(true)) result.add(e.getKey() + "." + sub);
            }
        }
        return result;
    }

    public boolean isSet(String path) {
        // With copyDefaults on, Bukkit's isSet also counts a path that only the defaults hold;
        // here only a stored value counts.
        return get(path, null) != null;
    }

    public Object get(String path) { return get(path, defaultValue(path)); }

    public Object get(String path, Object def) {
        if (path.isEmpty()) return this;
        MemorySection section = this;
        int i;
        // The separator here is always a dot, whereas Bukkit reads it from the root's options,
        // where it defaults to a dot.
        while ((i = path.indexOf('.')) >= 0) {
            Object sub = section.map.get(path.substring(0, i));
            if (!(sub instanceof MemorySection)) return def;
            section = (MemorySection) sub;
            path = path.substring(i + 1);
        }
        Object value = section.map.get(path);
        return value == null ? def : value;
    }

    public void set(String path, Object value) {
        MemorySection section = this;
        int i;
        while ((i = path.indexOf('.')) >= 0) {
            String key = path.substring(0, i);
            Object sub = section.map.get(key);
            if (!(sub instanceof MemorySection)) {
                if (value == null) return;
                sub = section.createSection(key);
            }
            section = (MemorySection) sub;
            path = path.substring(i + 1);
        }
        if (value == null) section.map.remove(path);
        else section.map.put(path, value);
    }

    public ConfigurationSection createSection(String path) {
        int i = path.lastIndexOf('.');
        MemorySection owner = this;
        if (i >= 0) {
            Object sub = get(path.substring(0, i), null);
            owner = sub instanceof MemorySection ? (MemorySection) sub : (MemorySection) createSection(path.substring(0, i));
            path = path.substring(i + 1);
        }
        MemorySection created = new MemorySection(owner, path);
        owner.map.put(path, created);
        return created;
    }

    public String getString(String path) {
        Object def = defaultValue(path);
        return getString(path, def == null ? null : def.toString());
    }

    public String getString(String path, String def) {
        Object value = get(path, def);
        return value == null ? def : value.toString();
    }

    public int getInt(String path) {
        Object def = defaultValue(path);
        return getInt(path, def instanceof Number ? ((Number) def).intValue() : 0);
    }

    public int getInt(String path, int def) {
        Object value = get(path, def);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    public boolean getBoolean(String path) {
        Object def = defaultValue(path);
        return getBoolean(path, def instanceof Boolean ? (Boolean) def : false);
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path, def);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public boolean isBoolean(String path) { return get(path) instanceof Boolean; }

    public double getDouble(String path) {
        Object def = defaultValue(path);
        return getDouble(path, def instanceof Number ? ((Number) def).doubleValue() : 0);
    }

    public double getDouble(String path, double def) {
        Object value = get(path, def);
        return value instanceof Number ? ((Number) value).doubleValue() : def;
    }

    private List<?> getList(String path) {
        Object value = get(path);
        return value instanceof List ? (List<?>) value : null;
    }

    /** A new list of the string, number, boolean and character entries of the list at path (empty when none). */
    public List<String> getStringList(String path) {
        List<?> list = getList(path);
        List<String> result = new ArrayList<>();
        if (list == null) return result;
        for (Object o : list) {
            if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) result.add(String.valueOf(o));
        }
        return result;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path, null);
        if (value != null) return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
        value = get(path, defaultValue(path));
        return value instanceof ConfigurationSection ? createSection(path) : null;
    }

    private Object defaultValue(String path) {
        FileConfiguration defaults = root.getDefaults();
        return defaults == null ? null : defaults.get(fullPath.isEmpty() ? path : fullPath + "." + path);
    }
}
