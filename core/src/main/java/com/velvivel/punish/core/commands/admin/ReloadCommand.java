/*
 * Reloads the plugin's configuration for an admin player. It reloads the messages config and the
 * messages, reloads every menu section cached for this plugin, then disables and re-enables the
 * plugin through Bukkit before confirming.
 */
package com.velvivel.punish.core.commands.admin;

import com.velvivel.punish.Punish;
import com.velvivel.punish.core.cache.MenuCache;
import com.velvivel.punish.core.commands.SubCommand;
import com.velvivel.punish.core.config.MessagesConfig;
import com.velvivel.punish.core.lang.Messages;
import com.velvivel.punish.core.player.PunishPlayer;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ReloadCommand implements SubCommand {
	@Override
	public boolean run(CommandSender sender, Command command, String label, String[] args) {
		// Only players can run reload.
		if (!(sender instanceof Player)) {
			sender.sendMessage("You cant do this!");
			return true;
		}
		// Admin status is read from the PunishPlayer rather than from a Bukkit permission node.
		PunishPlayer p = Punish.getPunishPlayer((Player) sender);
                
                if (!p.isAdmin()) {
                    p.sendMessage(Messages.noPermission);
                    return false;
                }
                
                MessagesConfig.load();
                Messages.load();
                // Iterates over the section keys of the menu configs held for this plugin instance
                // and reloads each one by name.
                for (String sect : MenuCache.getInstance().configs.get(Punish.getInstance()).keySet()) {
                    MenuCache.getInstance().loadMenu(sect);
                }
                
                // The disable and enable cycle runs after the configs are reloaded, and the
                // confirmation is sent only once the plugin is enabled again.
                Bukkit.getPluginManager().disablePlugin(Punish.getInstance());
                Bukkit.getPluginManager().enablePlugin(Punish.getInstance());
                
                p.sendMessage(Messages.reload);

		return false;
	}

}
