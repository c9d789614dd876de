// Stand-in for the Bukkit API's PluginDescriptionFile (what plugin.yml says; see README).
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final List<String> softDepend;
    private final Map<String, Map<String, Object>> commands;

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
        Map<String, Object> map;
        try {
            map = (Map<String, Object>) new Yaml().load(stream);
        } catch (RuntimeException e) {
            throw new InvalidDescriptionException(e.toString());
        }
        // A missing name, version or main throws NullPointerException here, where Bukkit's reports
        // an InvalidDescriptionException, and the name is not checked against Bukkit's allowed
        // characters.
        this.name = map.get("name").toString().replace(' ', '_');
        this.version = map.get("version").toString();
        this.main = map.get("main").toString();
        this.softDepend = list(map.get("softdepend"));
        Map<String, Map<String, Object>> cmds = new LinkedHashMap<>();
        if (map.get("commands") instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) map.get("commands")).entrySet()) {
                Map<String, Object> props = new LinkedHashMap<>();
                if (e.getValue() instanceof Map) {
                    for (Map.Entry<?, ?> p : ((Map<?, ?>) e.getValue()).entrySet()) props.put(p.getKey().toString(), p.getValue());
                }
                cmds.put(e.getKey().toString(), props);
            }
        }
        this.commands = Collections.unmodifiableMap(cmds);
    }

    /** A description made in code, for the stand-in plug-ins built into the server. */
    public PluginDescriptionFile(String pluginName, String pluginVersion, String mainClass) {
        this.name = pluginName;
        this.version = pluginVersion;
        this.main = mainClass;
        this.softDepend = Collections.emptyList();
        this.commands = Collections.emptyMap();
    }

    private static List<String> list(Object o) {
        List<String> result = new ArrayList<>();
        if (o instanceof List) for (Object x : (List<?>) o) result.add(String.valueOf(x));
        else if (o != null) result.add(o.toString());
        return Collections.unmodifiableList(result);
    }

    public String getName() { return name; }
    public String getVersion() { return version; }
    public String getMain() { return main; }
    public String getFullName() { return name + " v" + version; }
    public List<String> getSoftDepend() { return softDepend; }
    public Map<String, Map<String, Object>> getCommands() { return commands; }
}
