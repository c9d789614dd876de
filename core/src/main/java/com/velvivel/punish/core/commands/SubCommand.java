package com.velvivel.punish.core.commands;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * Represents an individual subcommand
 *
 */
public interface SubCommand {

	/**
     * Runs this subcommand; args[0] holds the subcommand name
     */
    public boolean run(CommandSender sender, Command cmd, String commandLabel, String[] args);
}
