/*
 * Copies one punishment entry, stored under punishments.<key> in the player's userdata
 * configuration, into string fields when the object is built. When that path is not set,
 * construction returns early and every getter except getKey returns null. The values are read
 * once, so later edits to the configuration are not seen by an existing instance.
 */
package com.velvivel.punish.core.player.punishment;

import com.velvivel.punish.core.player.UserDataManager;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;

public class PunishmentData {

	private String key = null;
	private OfflinePlayer player;
	private FileConfiguration config;
	
	private String date = null;
	private String reason = null;
	private String punisher = null;
	private String type = null;
	private String duration = null;
	private String expiry = null;
	
	public PunishmentData(OfflinePlayer player, String key) {
		this.player = player;
		this.key = key;
		// Goes through the cache, so the file of a player not yet loaded is read and cached here.
		this.config = UserDataManager.getInstance().getUserdata(player.getUniqueId().toString());
		if (!config.isSet("punishments." + key)) {
			return;
		}
		// For key 3 the fields come from punishments.3.type, punishments.3.reason and so on.
		String prefix = "punishments." + key + ".";
		this.type = config.getString(prefix + "type");
		this.reason = config.getString(prefix + "reason");
		this.date = config.getString(prefix + "date");
		this.punisher = config.getString(prefix + "punisher");
		this.duration = config.getString(prefix + "duration");
		this.expiry = config.getString(prefix + "expiry");
	}
	
	public String getDate() {
		return date;
	}
	
	public String getPunisher() {
		return punisher;
	}
	
	public String getReason() {
		return reason;
	}
	
	public String getType() {
		return type;
	}
	
	public String getKey() {
		return key;
	}
	
	public String getDuration() {
		return duration;
	}

	public String getExpiry() {
		return expiry;
	}
}
