package com.velvivel.punish.core.cache;

import java.util.HashMap;

import com.velvivel.punish.core.menu.MenuItem;

/**
 * Menu items grouped by action, then by inventory slot.
 */
public class PunishmentCache {

	private static HashMap<String, HashMap<Integer, MenuItem>> entries = new HashMap<>();
	
	/**
	 * The per-action map is created on first use. A repeated slot replaces the earlier item.
	 */
	public static void addEntry(String action, int slot, MenuItem item) {
		if(entries.containsKey(action)) {
			HashMap<Integer, MenuItem> cache = entries.get(action);
			cache.put(slot, item);
			entries.put(action, cache);
		} else {
			HashMap<Integer, MenuItem> cache = new HashMap<>();
			cache.put(slot, item);
			entries.put(action, cache);
		}
	}
	
	public static void removeEntry(String action, int slot) {if(entries.containsKey(action))if(entries.get(action).containsKey(slot))entries.get(action).remove(slot);}
	
	/**
	 * Returns the backing map itself, so callers' changes alter the cache.
	 */
	public static HashMap<String, HashMap<Integer, MenuItem>> getEntries(){return entries;}
}
