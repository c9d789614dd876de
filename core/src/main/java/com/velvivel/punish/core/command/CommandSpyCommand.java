/*
 * Toggles command spy for a player who holds the command-spy permission, then tells them whether
 * it is now on or off.
 */
package com.velvivel.punish.core.command;

import com.velvivel.punish.Punish;
import com.velvivel.punish.core.config2.Permissions;
import com.velvivel.punish.core.lang.Messages;
import com.velvivel.punish.core.player.PunishPlayer;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandSpyCommand implements CommandExecutor {
	
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Only players can toggle command spy.
		if (!(sender instanceof Player)) {
			sender.sendMessage("You cant do this!");
			return true;
		}
		Player p = (Player) sender;
		// Looked up before the permission check, because the denial message is also sent through
		// the PunishPlayer.
		PunishPlayer pp = Punish.getPunishPlayer(p);
		if(!p.hasPermission(Permissions.commandSpyPermission)) {
			pp.sendMessage(Messages.noPermission);
			return true;
		}
		//Toggles commandspy
		pp.toggleCommandSpy();
                
                // The message is chosen after toggling, so it reports the new state.
                pp.sendMessage(pp.isCommandSpyEnabled() ? Messages.commandSpyEnabled : Messages.commandSpyDisabled);
		
		
		
		// Every path returns true, so Bukkit never shows the command's usage text.
		return true;
	}
	

}
