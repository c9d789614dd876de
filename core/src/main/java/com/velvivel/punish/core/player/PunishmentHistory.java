/*
 * Reads a player's stored history strings through Punish.getPunishPlayer and returns either the
 * whole list or its first entries up to a limit.
 */
package com.velvivel.punish.core.player;

import com.google.common.collect.Lists;
import com.velvivel.punish.Punish;
import com.velvivel.punish.core.action.PunishType;

import java.util.List;

import org.bukkit.OfflinePlayer;

public class PunishmentHistory {
	
	public static List<String> getHistory(OfflinePlayer p) {
		return Punish.getPunishPlayer(p).getHistory();
	}
	
	public static void handlePunishment(PunishType type, OfflinePlayer target) {
		
	}
	
	/**
	 * Returns a new list. An empty history gives an empty list. A limit of 5 over 3 entries is
	 * clamped to 3, so indices 0 to 2 are copied. A negative limit copies nothing. Null entries
	 * are dropped, so the result can be shorter than the limit.
	 */
	public static List<String> getRecentHistory(OfflinePlayer player, int limit) {
		List<String> history = Lists.newArrayList();
		List<String> historyAll = getHistory(player);
		if (historyAll.isEmpty()) {
			return Lists.newArrayList();
		}
		if (limit >= historyAll.size()) {
			limit = historyAll.size();
		}
		for (int i = 0; i < limit; i++) {
			if (historyAll.get(i) != null) {
				history.add(historyAll.get(i));
			}
		}
		return history;
	}
}
