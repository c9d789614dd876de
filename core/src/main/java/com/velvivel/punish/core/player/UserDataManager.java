/*
 * Lazily created singleton that keeps each player's userdata YAML configuration in memory, keyed
 * by UUID string and filed under the plugin instance. cacheAllUserdata scans the userdata folder
 * and passes each .yml name to loadUserdata. loadUserdata reads the file, attaches a bundled
 * resource of the same name as defaults, caches the result and records the player's name in
 * NameList.names. getUserdata serves from the cache and falls back to loading. saveUserdata writes
 * the cached object back to the same path, so edits made on a returned configuration reach disk
 * only after a save.
 */
package com.velvivel.punish.core.player;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import com.velvivel.punish.Punish;
import com.velvivel.punish.core.data.NameList;
import com.velvivel.punish.core.utils.utils.ConsoleLog;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class UserDataManager {

	private static UserDataManager instance = null;
	private Punish plugin = Punish.getInstance();

	/**
	 * The outer key is always the plugin field, so in practice this holds one inner map from UUID
	 * string to configuration.
	 */
	private HashMap<JavaPlugin, HashMap<String, FileConfiguration>> userdataCache = new HashMap<>();

	private UserDataManager() {
	}

	public static UserDataManager getInstance() {
		if (instance == null)
			instance = new UserDataManager();
		return instance;
	}

	public void cacheAllUserdata() {
		ConsoleLog.log("&7Caching all userdata...");
		File folder = new File(plugin.getDataFolder(), "userdata");
		if (!folder.exists())
			folder.mkdirs();
		// every .yml file in the userdata folder is named after a player's UUID
		for (File file : FileUtils.listFiles(folder, new String[] { "yml" }, false))
			loadUserdata(FilenameUtils.removeExtension(file.getName()));
	}

	/**
	 * Returns null until the first loadUserdata call has created the inner map.
	 */
	public HashMap<String, FileConfiguration> getUserdataCache() {
		return this.userdataCache.get(plugin);
	}

	public FileConfiguration loadUserdata(String key) {
		if (!userdataCache.containsKey(plugin)) {
			userdataCache.put(plugin, new HashMap<String, FileConfiguration>());
		}
		// Loading a path with no file yields an empty configuration rather than throwing, so a new
		// player starts with nothing set.
		FileConfiguration config = YamlConfiguration
				.loadConfiguration(new File(plugin.getDataFolder(), File.separator + "/userdata/" + 
								File.separator + key + ".yml"));
		final InputStream defaultsStream = plugin.getResource(key + ".yml");
		if (defaultsStream != null) {
			config.setDefaults(YamlConfiguration.loadConfiguration(defaultsStream));
		}
		userdataCache.get(plugin).put(key, config);
		// UUID.fromString throws on a key that is not a UUID, and by then the configuration is
		// already cached; the contains check keeps each name in the list once.
		if (!NameList.names.contains(
				Bukkit.getOfflinePlayer(UUID.fromString(key)).getName())) {
			NameList.names.add(
					Bukkit.getOfflinePlayer(UUID.fromString(key)).getName());
		}
		return userdataCache.get(plugin).get(key);
	}

	public FileConfiguration getUserdata(String key) {
		// Both checks are needed because the inner map may not exist yet before any load.
		if (userdataCache.containsKey(plugin) && userdataCache.get(plugin).containsKey(key))
			return userdataCache.get(plugin).get(key);
		return loadUserdata(key);
	}

	public void saveUserdata(String key) {
		// Any failure, including an I/O error, is printed and swallowed, so the caller gets no
		// signal of whether the save succeeded.
		try {
			getUserdata(key)
					.save(new File(plugin.getDataFolder(), File.separator + "/userdata/" + File.separator + key + ".yml"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Checks the file on disk only, not the cache, so a configuration built in memory and never
	 * saved reports false.
	 */
	public boolean hasUserdata(String key) {
		return new File(plugin.getDataFolder(), File.separator + "/userdata/" + File.separator + key + ".yml").exists();
	}
}
