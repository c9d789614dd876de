// Stand-in for the Bukkit API's ConfigurationSection (see README).
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);
    Object get(String path);
}
