package com.velvivel.punish.core.cache;

import java.util.HashMap;

import com.velvivel.punish.core.cache.MenuItemConfig;

/**
 * Menu items grouped by action, then by inventory slot.
 */
public class PunishmentCache {

	private static HashMap<String, HashMap<Integer, MenuItemConfig>> entries = new HashMap<>();
	
	/**
	 * The per-action map is created on first use. A repeated slot replaces the earlier item.
	 */
	public static void addEntry(String action, int slot, MenuItemConfig item) {
		if(entries.containsKey(action)) {
			HashMap<Integer, MenuItemConfig> cache = entries.get(action);
			cache.put(slot, item);
			entries.put(action, cache);
		} else {
			HashMap<Integer, MenuItemConfig> cache = new HashMap<>();
			cache.put(slot, item);
			entries.put(action, cache);
		}
	}
	
	public static void removeEntry(String action, int slot) {if(entries.containsKey(action))if(entries.get(action).containsKey(slot))entries.get(action).remove(slot);}
	
	/**
	 * Returns the backing map itself, so callers' changes alter the cache.
	 */
	public static HashMap<String, HashMap<Integer, MenuItemConfig>> getEntries(){return entries;}
}
