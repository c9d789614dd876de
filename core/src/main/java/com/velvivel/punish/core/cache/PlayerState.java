/*
 * Holds per-player session state in static maps that every caller shares. That state covers a
 * staff member's pending punishment (a target alone, or a target with a reason), their open menu
 * inventory and their repeating task. It also records whether they are setting up a jail, and
 * which menu each command name opens. The two pending forms exclude each other: setting one clears
 * the other for that staff member, so getPendingTarget reads whichever is present. Player-keyed
 * entries stay until a remove or clear call drops them, while jail setup is keyed by player name
 * rather than by the Player object.
 */
package com.velvivel.punish.core.cache;

import java.util.HashMap;
import java.util.HashSet;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitTask;

public class PlayerState {
	
	/**
	 * Each value holds exactly one target-to-reason pair, because setPendingReason always puts in
	 * a fresh single-entry map.
	 */
	private static HashMap<Player, HashMap<OfflinePlayer, String>> pendingReasons = new HashMap<>();
	private static HashMap<Player, OfflinePlayer> pendingTargets = new HashMap<>();
	private static HashSet<String> jailCreators = new HashSet<>();
	private static HashMap<Player, Inventory> openInventories = new HashMap<>();
	private static HashMap<String, String> commandMenus = new HashMap<>();
	public static HashMap<Player, BukkitTask> tasks = new HashMap<>();
	
	/**
	 * Any earlier task for the same player is cancelled before it is replaced, so this map keeps
	 * at most one live task per player.
	 */
	public static void setTask(Player player, BukkitTask task) {
		if(tasks.containsKey(player)) tasks.get(player).cancel();
		tasks.put(player, task);
	}
	
	/**
	 * Drops the entry without cancelling the task, so the caller must cancel it if it should stop.
	 */
	public static void removeTask(Player player) {if(tasks.containsKey(player)) tasks.remove(player);}
	
	public static boolean hasPendingPunishment(Player player) {return pendingReasons.containsKey(player) || pendingTargets.containsKey(player);}
	public static void setPendingReason(Player staff, OfflinePlayer player, String reason) {
		if(pendingTargets.containsKey(staff))
			pendingTargets.remove(staff);
		HashMap<OfflinePlayer, String> value = new HashMap<>();
		value.put(player, reason);
		pendingReasons.put(staff, value);
	}
	public static void setPendingTarget(Player staff, OfflinePlayer player) { 
		if(pendingReasons.containsKey(staff))
			pendingReasons.remove(staff);
		pendingTargets.put(staff, player);
	}
	public static void clearPending(Player player) {
		if (pendingTargets.containsKey(player)) pendingTargets.remove(player);
		if (pendingReasons.containsKey(player))	pendingReasons.remove(player);
	}
	/**
	 * When a reason is pending, the target is the only key of its single-entry map; null is
	 * returned when nothing is pending.
	 */
	public static OfflinePlayer getPendingTarget(Player player) { 
		if(pendingReasons.containsKey(player))
			return (OfflinePlayer) pendingReasons.get(player).keySet().toArray()[0];
		else if(pendingTargets.containsKey(player))
			return pendingTargets.get(player);
		else
			return null;
	}
	
	public static void setOpenInventory(Player player, Inventory inventory) { openInventories.put(player, inventory);}
	public static Inventory getOpenInventory(Player player) {if(openInventories.containsKey(player)) return openInventories.get(player); return null;}
	public static boolean hasOpenInventory(Player player) {return openInventories.containsKey(player);}
	public static void removeOpenInventory(Player player) { openInventories.remove(player);}
	
	public static void setCommandMenu(String command, String menu) { 
		commandMenus.put(command, menu); 
		// An empty command is removed right after it is inserted, so it is never kept.
		if(commandMenus.containsKey("")) commandMenus.remove("");
	}
	/**
	 * Returns null unless a reason is pending for this staff member and it was stored for this
	 * exact target.
	 */
	public static String getPendingReason(Player player, OfflinePlayer target) {
		if(pendingReasons.containsKey(player))
			if(pendingReasons.get(player).containsKey(target))
				return pendingReasons.get(player).get(target);
		return null;
	}
	
	public static void removeCommandMenu(String command) { commandMenus.remove(command); }
	public static String getCommandMenu(String command) { return commandMenus.get(command); }
	
	public static boolean isCreatingJail(Player player) {return jailCreators.contains(player.getName());}
	public static void startCreatingJail(Player player) { jailCreators.add(player.getName()); }
	public static void stopCreatingJail(Player player) { jailCreators.remove(player.getName()); }
}
