/*
 * Prints the admin command usage list to a player sender who holds the admin permission. Each
 * usage line is followed by a one-line description, and every line is colorized from & codes.
 * Non-player senders get no output, and run returns false in every case.
 */
package com.velvivel.punish.core.commands.admin;

import com.velvivel.punish.core.commands.SubCommand;
import com.velvivel.punish.core.config2.Permissions;
import com.velvivel.punish.core.lang.Messages;
import com.velvivel.punish.core.utils.utils.MessageUtils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class HelpCommand implements SubCommand {
    @Override
    public boolean run(CommandSender sender, Command command, String label, String[] args) {
        // Console senders fall straight through to the return without any message.
        if(sender instanceof Player){
            if(!sender.hasPermission(Permissions.adminPermission)){
                sender.sendMessage(MessageUtils.colorize(Messages.noPermission));
                return false;
            }

            // The lines come in pairs: a usage line in one style, then its description in another.
            sender.sendMessage(MessageUtils.colorize("&7&l/punishadmin reload"));
            sender.sendMessage(MessageUtils.colorize("&c&lReload the plugin files"));
            sender.sendMessage(MessageUtils.colorize("&7&l/punishadmin history <player> <#ToShow>"));
            sender.sendMessage(MessageUtils.colorize("&c&lShow given amount of previous offenses of player"));
            sender.sendMessage(MessageUtils.colorize("&7&l/punishadmin exempt <add|remove|check> <player>"));
            sender.sendMessage(MessageUtils.colorize("&c&lAdd or remove a player from exempt list or check if one is exempt"));
            sender.sendMessage(MessageUtils.colorize("&7&l/punishadmin setjail"));
            sender.sendMessage(MessageUtils.colorize("&c&lSet the jail location"));
            sender.sendMessage(MessageUtils.colorize("&7&l/punishadmin <unban|unmute|unjail|unbanip> <player>"));
            sender.sendMessage(MessageUtils.colorize("&c&lPerform given action on player"));
            sender.sendMessage(MessageUtils.colorize("&7&l/punishadmin commandspy"));
            sender.sendMessage(MessageUtils.colorize("&c&lToggle commandspy"));
        }



        return false;
    }

}
