/*
 * Maps a user string to its PunishPlayer in one static map; adding the same user again replaces
 * the earlier entry, and an unknown user yields null.
 */
package com.velvivel.punish.core.cache;

import com.velvivel.punish.core.player.PunishPlayer;

import java.util.HashMap;

public class PunishPlayerCache {

	public static HashMap<String, PunishPlayer> players = new HashMap<>();
	
	public static void addPlayer(String user, PunishPlayer player) {
		players.put(user, player);
	}
	
	public static PunishPlayer getPlayer(String user) {
		return players.containsKey(user) ? players.get(user) : null;
	}
	
	
}
