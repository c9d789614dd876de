// Stand-in for PlaceholderAPI's plug-in (so the server shows a plug-in named PlaceholderAPI; see README).
package me.clip.placeholderapi;

import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPIPlugin extends JavaPlugin {
}
