package com.velvivel.punish.core.cache;

import java.util.HashMap;

import com.velvivel.punish.core.cache.MenuItemConfig;

/**
 * Menu items grouped by menu name, then by inventory slot.
 */
public class PunishmentCache {

	private static HashMap<String, HashMap<Integer, MenuItemConfig>> entries = new HashMap<>();
	
	/**
	 * The per-menu map is created on first use. A repeated slot replaces the earlier item.
	 */
	public static void addEntry(String menuName, int slot, MenuItemConfig item) {
		if(entries.containsKey(menuName)) {
			HashMap<Integer, MenuItemConfig> cache = entries.get(menuName);
			cache.put(slot, item);
			entries.put(menuName, cache);
		} else {
			HashMap<Integer, MenuItemConfig> cache = new HashMap<>();
			cache.put(slot, item);
			entries.put(menuName, cache);
		}
	}
	
	public static void removeEntry(String menuName, int slot) {if(entries.containsKey(menuName))if(entries.get(menuName).containsKey(slot))entries.get(menuName).remove(slot);}
	
	/**
	 * Returns the backing map itself, so callers' changes alter the cache.
	 */
	public static HashMap<String, HashMap<Integer, MenuItemConfig>> getEntries(){return entries;}
}
