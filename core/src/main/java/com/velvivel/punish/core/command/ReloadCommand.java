package com.velvivel.punish.core.command;

import com.velvivel.punish.Punish;
import com.velvivel.punish.core.commands.SubCommand;
import com.velvivel.punish.core.config.MessagesConfig;
import com.velvivel.punish.core.lang.Messages;
import com.velvivel.punish.core.menu.MenuManager;
import com.velvivel.punish.core.player.PunishPlayer;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Gives access to reload the plugin to users
 *
 */
public class ReloadCommand implements SubCommand {
	
	/**
     * Reloads messages and menu configs, then restarts the plugin
     */
	@Override
	public boolean run(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if (!(sender instanceof Player)) {
			sender.sendMessage("You cant do this!");
			return true;
		}
		PunishPlayer admin = Punish.getPunishPlayer((Player) sender);
		// Access is decided by isAdmin, not by the Permissions.adminPermission node.
		if (!admin.isAdmin()) {
			admin.sendMessage(Messages.noPermission);
			return false;
		}
		
		// Messages and menu configs are reloaded before the plugin is disabled and enabled again.
		MessagesConfig.load();
		// Only configs already cached for this plugin are reloaded.
		for (String loaded : MenuManager.getInstance().configCache.get(Punish.getInstance()).keySet())
			MenuManager.getInstance().loadConfig(loaded);
		
		Bukkit.getPluginManager().disablePlugin(Punish.getInstance());
		Bukkit.getPluginManager().enablePlugin(Punish.getInstance());
		// Sent through the PunishPlayer obtained before the restart.
		admin.sendMessage(Messages.reload);
		return false;
	}
}
