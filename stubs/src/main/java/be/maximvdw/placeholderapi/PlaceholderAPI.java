// Stand-in for MVdWPlaceholderAPI's PlaceholderAPI: no placeholders are registered, so text comes back unchanged (see README).
package be.maximvdw.placeholderapi;

import org.bukkit.OfflinePlayer;

public final class PlaceholderAPI {
    private PlaceholderAPI() {}

    public static String replacePlaceholders(OfflinePlayer player, String text) { return text; }
}
