// Stand-in for PlaceholderAPI's PlaceholderAPI: %identifier_params% through the registered hooks (see README).
package me.clip.placeholderapi;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import me.clip.placeholderapi.external.EZPlaceholderHook;
import org.bukkit.entity.Player;

public final class PlaceholderAPI {
    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_\\s]+)_([^%]+)%");
    private static final Map<String, EZPlaceholderHook> hooks = new LinkedHashMap<>();

    private PlaceholderAPI() {}

    /** Registers a hook; false when a hook of an enabled plug-in already holds the identifier. */
    public static synchronized boolean registerPlaceholderHook(String identifier, EZPlaceholderHook hook) {
        String id = identifier.toLowerCase();
        EZPlaceholderHook old = hooks.get(id);
        if (old != null && old.getPlugin().isEnabled()) return false;
        hooks.put(id, hook);
        return true;
    }

    /** Replaces each %identifier_params% whose hook (of an enabled plug-in) answers non-null. */
    public static synchronized String setPlaceholders(Player player, String text) {
        if (text == null) return null;
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            EZPlaceholderHook hook = hooks.get(m.group(1).toLowerCase());
            String value = hook == null || !hook.getPlugin().isEnabled() ? null : hook.onPlaceholderRequest(player, m.group(2));
            m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? m.group() : value));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
