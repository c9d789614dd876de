/*
 * Answers every tab-completion request with null, which in Bukkit makes the server fall back to
 * its default completion.
 */
package com.velvivel.punish.core.events.tabcomplete;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class CommandTabCompleter implements TabCompleter
{
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args)
    {
        return null;
    }
}
