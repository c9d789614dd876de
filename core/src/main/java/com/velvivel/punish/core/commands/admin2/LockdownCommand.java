/*
 * Toggles the server-wide lockdown for any sender holding the lockdown permission, console
 * included. When the toggle turns lockdown on, it stores the status text that onPlayerLogin later
 * uses to refuse logins, kicks online players without the bypass permission with that text, and
 * sends the Lockdown messages. When it turns lockdown off, only bypass holders are messaged.
 */
package com.velvivel.punish.core.commands.admin2;

import com.velvivel.punish.Punish;
import com.velvivel.punish.core.config2.Permissions;
import com.velvivel.punish.core.lang.Messages;
import com.velvivel.punish.core.utils.command.CommandMessageSettings;
import com.velvivel.punish.core.utils.utils.MessageSender;
import com.velvivel.punish.core.utils.utils.MessageUtils;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LockdownCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {


        if(!sender.hasPermission(Permissions.lockdownPermission)){
            sender.sendMessage(MessageUtils.colorize(Messages.noPermission));
            return true;
        }

        // The toggle happens first, so the branch below reads the new state.
        Punish.getInstance().toggle();
        if(Punish.getInstance().isToggled()){
            if(args.length > 0){
                // Each argument is colorized on its own and joined by spaces, then trimmed, so
                // /lockdown &cBack soon gives a red "Back soon" status.
                StringBuilder status = new StringBuilder();
                for(String arg : args){
                    status.append(MessageUtils.colorize(arg));
                    status.append(" ");

                }

                Punish.getInstance().setStatus(status.toString().trim());

            } else{
                Punish.getInstance().setStatus(MessageUtils.
                colorize("&cThe server is in lockdown!"));

            }

            for(Player player : Bukkit.getOnlinePlayers()){
                CommandMessageSettings messageSettings = new CommandMessageSettings("Lockdown");
                // Unlike the login check, being op alone does not spare a player here, and the
                // Lockdown messages are still sent to every player, kicked ones included.
                if(!player.hasPermission(Permissions.bypassPermission)){
                    player.kickPlayer(Punish.getInstance().getStatus());
                    
                }

                MessageSender.sendMessages(player, messageSettings);

            }

        } else{
            for(Player player : Bukkit.getOnlinePlayers()){
                if(player.hasPermission(Permissions.bypassPermission)) {
                    MessageSender.sendMessages(player, new CommandMessageSettings("Lockdown"));

                }

            }

        }


        return true;
    }
}
