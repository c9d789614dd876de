// Stand-in for MVdWPlaceholderAPI's plug-in (so the server shows a plug-in named MVdWPlaceholderAPI; see README).
package be.maximvdw.placeholderapi;

import org.bukkit.plugin.java.JavaPlugin;

public class MVdWPlaceholderAPIPlugin extends JavaPlugin {
}
