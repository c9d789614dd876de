/*
 * Runs the exempt admin subcommand. It reads an action from args[1] and a player name from
 * args[2], then adds, removes or checks that player's UUID in ExemptList. Player senders need the
 * admin permission and get replies with placeholders filled for sender and target. Other senders
 * skip the permission check and get the raw message text, colorized. Any argument count other than
 * three gives the not-enough-arguments reply, and run returns false on every path.
 */
package com.velvivel.punish.core.commands.admin;

import com.velvivel.punish.Punish;
import com.velvivel.punish.core.commands.SubCommand;
import com.velvivel.punish.core.config2.ExemptList;
import com.velvivel.punish.core.config2.Permissions;
import com.velvivel.punish.core.lang.Messages;
import com.velvivel.punish.core.utils.utils.MessageUtils;
import com.velvivel.punish.core.utils.utils.ServerUtils;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ExemptCommand implements SubCommand {
    @Override
    public boolean run(CommandSender sender, Command command, String label, String[] args) {
        if(sender instanceof Player) {
            if(!sender.hasPermission(Permissions.adminPermission)){
                sender.sendMessage(MessageUtils.colorize(Messages.noPermission));
                return false;
            }
            // args[0] is not read here. Exactly three arguments are required, so extra words also
            // fall to the else reply.
            if(args.length == 3){
                // The name is resolved through getOfflinePlayer and then to a PunishPlayer, whose
                // UUID string is the key ExemptList uses.
                OfflinePlayer player = Bukkit.getOfflinePlayer(args[2]);
                // The three action checks are separate ifs, each compared ignoring case. A word
                // that matches none of them sends no reply at all.
                if (args[1].equalsIgnoreCase("add")) {
                    // The confirmation is sent before the list is changed, so it goes out even if
                    // the change itself fails.
                    sender.sendMessage(MessageUtils.colorize(ServerUtils.replacePlaceholders(Messages.cmdExemptAdd, (Player) sender, player)));
                    ExemptList.addExempt(Punish.getPunishPlayer(player).getUUID());
                }
                if (args[1].equalsIgnoreCase("remove")) {
                    sender.sendMessage(MessageUtils.colorize(ServerUtils.replacePlaceholders(Messages.cmdExemptRemove, (Player) sender, player)));
                    ExemptList.removeExempt(Punish.getPunishPlayer(player).getUUID());
                }
                if (args[1].equalsIgnoreCase("check")) {
                    if (ExemptList.isExempt(Punish.getPunishPlayer(player).getUUID()))
                        sender.sendMessage(MessageUtils.colorize(ServerUtils.replacePlaceholders(Messages.cmdExemptCheckTrue, (Player) sender, player)));
                    else
                        sender.sendMessage(MessageUtils.colorize(ServerUtils.replacePlaceholders(Messages.cmdExemptCheckFalse, (Player) sender, player)));
                }
            }else{
                sender.sendMessage(MessageUtils.colorize("&c&lNot enough arguments..."));
            }
        }else{
            // The console path runs the same actions, but its replies skip placeholder
            // replacement, which needs the sender cast to Player.
            if(args.length == 3){
                OfflinePlayer player = Bukkit.getOfflinePlayer(args[2]);
                if (args[1].equalsIgnoreCase("add")) {
                    sender.sendMessage(MessageUtils.colorize(Messages.cmdExemptAdd));
                    ExemptList.addExempt(Punish.getPunishPlayer(player).getUUID());
                }
                if (args[1].equalsIgnoreCase("remove")) {
                    sender.sendMessage(MessageUtils.colorize(Messages.cmdExemptRemove));
                    ExemptList.removeExempt(Punish.getPunishPlayer(player).getUUID());
                }
                if (args[1].equalsIgnoreCase("check")) {
                    if (ExemptList.isExempt(Punish.getPunishPlayer(player).getUUID()))
                        sender.sendMessage(MessageUtils.colorize(Messages.cmdExemptCheckTrue));
                    else
                        sender.sendMessage(MessageUtils.colorize((Messages.cmdExemptCheckFalse)));
                }
            }else{
                sender.sendMessage(MessageUtils.colorize("&c&lNot enough arguments..."));
            }
        }
        return false;
    }

}
