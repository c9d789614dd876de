/*
 * Answers /namelookup by resolving the given name to an offline player's UUID and fetching that
 * account's previous names through MojangAPI on an asynchronous task. The results are then printed
 * to the sender from a second task back on the main server thread. The network call stays off the
 * main thread, while all result messages go through the synchronous task. A lookup failure or an
 * absent profile leaves the entries null, which produces the not-found message.
 */
package com.velvivel.punish.core.commands.admin2;

import com.google.common.collect.Lists;
import com.velvivel.punish.Punish;
import com.velvivel.punish.core.config2.Permissions;
import com.velvivel.punish.core.lang.Messages;
import com.velvivel.punish.core.utils.utils.MojangAPI;
import com.velvivel.punish.core.utils.utils.MessageUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Handles what happens when a player types in
 * /namelookup
 */
public class NameLookupCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Returns false, letting Bukkit show the usage text, only when this executor is called for
        // a command of another name.
        if(cmd.getName().equalsIgnoreCase("namelookup")) {
            if (!sender.hasPermission(Permissions.nameLookupPermission)) {
                sender.sendMessage(MessageUtils.colorize(Messages.noPermission));
                return true;
            }

            if(args.length < 1){
                sender.sendMessage(MessageUtils.colorize(Messages.notEnoughArgs));
                return true;

            }
            final String name = args[0];
            // The name is resolved to a UUID on the calling thread before the asynchronous work
            // starts.
            final OfflinePlayer target = Bukkit.getOfflinePlayer(name);
            (new BukkitRunnable() {
                public void run() {
                    MojangAPI.PreviousPlayerNameEntry[] previousNames = null;

                    try {
                        previousNames = MojangAPI.getPlayerPreviousNames(target.getUniqueId().toString().replace("-", ""));
                    } catch (IOException e) {
                        // On an IOException the sender gets this error and then, since the entries
                        // stay null, the not-found message as well.
                        e.printStackTrace();
                        sender.sendMessage(MessageUtils.colorize("&cA problem has occurred" +
                            " while attempting to retrieve usernames!"));
                    }

                    // Copied into a final local so the inner task can read it.
                    final MojangAPI.PreviousPlayerNameEntry[] entries = previousNames;
                    // runTask hands the reply back to the main server thread.
                    new BukkitRunnable() {
                        public void run() {
                            if (entries != null) {
                                sender.sendMessage(MessageUtils.colorize("&7Found &b" + 
                                entries.length + "&7 previous names for &b" + name));
                                List<MojangAPI.PreviousPlayerNameEntry> reversedList =
                                Lists.newArrayList(entries);
                                // Names print in the opposite order to the array MojangAPI
                                // returned, each on its own line followed by a second line for its
                                // date.
                                Collections.reverse(reversedList);
                                for (MojangAPI.PreviousPlayerNameEntry entry : reversedList) {
                                    MojangAPI.getDateFromTimeStamp(entry.getChangeTime());
                                    sender.sendMessage(MessageUtils.colorize("&b- &7" +
                                    entry.getPlayerName()));
                                    String date = MojangAPI.getDateFromTimeStamp(entry.getChangeTime());
                                    // The first name has no change time and is shown as "First
                                    // Username" instead of a date.
                                    if(entry.getChangeTime() == 0){
                                        // This line is sent without colorize, unlike the others.
                                        sender.sendMessage("First Username");

                                    } else{
                                        sender.sendMessage(MessageUtils.colorize("&7Changed on: " + date));

                                    }

                                }

                            } else {
                                sender.sendMessage(MessageUtils.colorize("&cCould not find a profile with that username, make sure you typed it correctly."));
                            }

                        }
                    }.runTask(Punish.getInstance());
                }
            }).runTaskAsynchronously(Punish.getInstance());

            return true;
        }
        return false;
    }
}
