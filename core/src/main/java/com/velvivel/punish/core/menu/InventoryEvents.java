/*
 * Handles clicks in the plugin's punishment menus: a click is tied to a menu by comparing the
 * clicked inventory's title with each cached menu built for the clicker and their pending target,
 * and the slot then picks a MenuItemConfig from PunishmentCache. After an optional permission
 * check, the item's action string is mapped to the Action enum and executeAction applies it, such
 * as running a punishment, lifting a ban or mute, dispatching commands, opening another menu or
 * applying an effect to an online target, usually after sendFeedback. PlayerState supplies the
 * open-menu flag, the pending target and the pending reason, and that state is cleared when the
 * inventory closes.
 */
package com.velvivel.punish.core.menu;

import com.velvivel.punish.Punish;
import com.velvivel.punish.core.cache.PlayerState;
import com.velvivel.punish.core.cache.PunishmentCache;
import com.velvivel.punish.core.lang.Messages;
import com.velvivel.punish.core.config2.ExemptList;
import com.velvivel.punish.core.menu.Menu;
import com.velvivel.punish.core.cache.MenuItemConfig;
import com.velvivel.punish.core.utils.time.TimeUtils;
import com.velvivel.punish.core.utils.utils.MessageUtils;
import com.velvivel.punish.core.utils.utils.ConsoleLog;
import com.velvivel.punish.core.util.helper.PlaceholderReplacer;
import com.velvivel.punish.core.player.PunishPlayer;
import com.velvivel.punish.core.punishment.PunishmentBuilder;

import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

public class InventoryEvents implements Listener {

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // A null current item ends handling here, before anything is cancelled.
        if (event.getCurrentItem() == null) {
            return;
        }
        Player player = (Player) event.getWhoClicked();
        if (PlayerState.hasOpenInventory(player)) {
            // The empty string stands for "no cached menu matched".
            String menuName = "";
            // Every cached menu is rebuilt for this player and target only to compare titles; if
            // several titles match, the key seen last in iteration wins.
            for (String s : PunishmentCache.getEntries().keySet()) {
                Menu menu = new Menu(s);
                if (event.getClickedInventory().getTitle().equals(menu.buildInventory(player, PlayerState.getPendingTarget(player)).getTitle())) {
                    menuName = s;
                }
            }
            if (!menuName.equalsIgnoreCase("")) {
                event.setCancelled(true);
                // Cached items are keyed from 1 while inventory slots count from 0, so a click in
                // slot 0 looks up entry 1 and slot 8 looks up entry 9.
                if (PunishmentCache.getEntries().get(menuName).get(event.getSlot() + 1) != null) {
                    MenuItemConfig menuItem = PunishmentCache.getEntries().get(menuName).get(event.getSlot() + 1);
                    // Only items that declare a permission are checked; a configured no-permission
                    // message replaces the default text, and the menu stays open.
                    if (menuItem.hasPermission()) {
                        if (!player.hasPermission(menuItem.getPermission())) {
                            if (menuItem.hasNoPermission()) {
                                player.sendMessage(menuItem.getNoPermission());
                            } else {
                                player.sendMessage(MessageUtils.colorize("&c&lYou dont have permission to use that item! Required Permission: &b&l" + menuItem.getPermission()));
                            }
                            event.setCancelled(true);
                            return;
                        }
                    }
                    OfflinePlayer target = PlayerState.getPendingTarget(player);
                    PunishPlayer punisher = Punish.getPunishPlayer(player);
                    PunishPlayer punished = Punish.getPunishPlayer(target);
                    if (menuItem.hasAction()) {
                        // Action names may be written with '-' instead of '_'
                        String actionName = menuItem.getAction().toUpperCase();
                        if (actionName.contains("-")) {
                            actionName = actionName.replace("-", "_");
                        }
                        // For an action written as " reset-warns", upper-casing and the dash
                        // replacement give " RESET_WARNS", and the trim below leaves RESET_WARNS
                        // for Action.valueOf.
                        String[] actions = {actionName};
                        for (String action : actions) {
                            String trimmedAction = action.trim();
                            // Action.valueOf throws IllegalArgumentException for a name with no
                            // matching constant; that is logged as a configuration warning and the
                            // click is cancelled rather than failing the event.
                            try {
                                executeAction(Action.valueOf(trimmedAction), menuItem, punisher, punished, player, target, event);
                            } catch (IllegalArgumentException ex) {
                                ConsoleLog.warn("&cAction '&b" + trimmedAction + "&c' for item '&b" + menuItem.getItemName() +
                                        "&c' in menu '&b" + menuName + "&c' is not valid..");
                                event.setCancelled(true);
                            }
                        }
                    } else {
                        // An item without an action still sends its configured feedback and closes
                        // the menu.
                        sendFeedback(menuItem, punisher, punished, player, target);
                        event.setCancelled(true);
                        player.closeInventory();
                    }
                }
            }
            // Reached for each click that did not return early while the player's menu state is
            // set, including clicks whose inventory title matched no cached menu.
            event.setCancelled(true);
        }
    }

    /**
     * Applies one action for the clicked item. BAN, KICK, MUTE and WARN refuse exempt targets,
     * then configure a PunishmentBuilder with the clicking player and the target and record the
     * punishment in the target's history; the other handled actions change state, dispatch
     * commands, open a menu or apply an effect. Most cases end by closing the inventory.
     */
    public void executeAction(Action action, MenuItemConfig menuItem, PunishPlayer punisher, PunishPlayer punished, Player player, OfflinePlayer target, InventoryClickEvent event) {
        switch (action) {
            case BAN:
                // An exempt target stops the action before any builder, feedback or history entry
                // is made, and the menu stays open.
                if (ExemptList.isExempt(punished.getUUID())) {
                    punisher.sendMessage(Messages.playerExempt);
                    event.setCancelled(true);
                    return;
                }
                PunishmentBuilder banBuilder = new PunishmentBuilder(com.velvivel.punish.core.punishment.PunishmentType.BAN);
                banBuilder.setPlayer(player);
                banBuilder.setOfflinePlayer(target);
                if (menuItem.hasTime()) {
                    banBuilder.setTemporary(true);
                    // The parsed item time is treated as milliseconds and truncated to whole
                    // minutes, so 90000 becomes a duration of 1.
                    banBuilder.setDuration((int) TimeUnit.MILLISECONDS.toMinutes(TimeUtils.parseTime(menuItem.getTime())));
                }
                ConsoleLog.log("3");
                // The ban reason goes through the private replacePlaceholders, so %item_...%
                // placeholders are filled as well as the player ones.
                if (menuItem.hasBanMessage()) {
                    banBuilder.setHasBanReason(true);
                    banBuilder.setBanReason(replacePlaceholders(menuItem.getBanMessage(), menuItem, player, target));
                }
                sendFeedback(menuItem, punisher, punished, player, target);
                banBuilder.execute();
                // The pending reason falls back to "N/A" when null, and an item without a time is
                // recorded with "N/A" as its duration.
                punished.addToPastPunishments(punisher.getName(), TimeUtils.getCurrentDate(), "Ban",
                        PlayerState.getPendingReason(player, target) != null ? PlayerState.getPendingReason(player, target) : "N/A", !menuItem.hasTime() ? "N/A" : menuItem.getTime());
                event.setCancelled(true);
                player.closeInventory();
                break;
            case KICK:
                if (ExemptList.isExempt(punished.getUUID())) {
                    punisher.sendMessage(Messages.playerExempt);
                    event.setCancelled(true);
                    return;
                }
                PunishmentBuilder kickBuilder = new PunishmentBuilder(com.velvivel.punish.core.punishment.PunishmentType.KICK);
                kickBuilder.setPlayer(player);
                kickBuilder.setOfflinePlayer(target);
                if (menuItem.hasKickMessage()) {
                    kickBuilder.setHasKickReason(true);
                    kickBuilder.setKickReason(replacePlaceholders(menuItem.getKickMessage(), menuItem, player, target));
                }
                sendFeedback(menuItem, punisher, punished, player, target);
                // Here the history entry is written before the kick runs, while BAN, MUTE and WARN
                // write it after execute.
                punished.addToPastPunishments(punisher.getName(), TimeUtils.getCurrentDate(), "Kick",
                        PlayerState.getPendingReason(player, target) != null ? PlayerState.getPendingReason(player, target) : "N/A",
                        !menuItem.hasTime() ? "N/A" : menuItem.getTime());
                kickBuilder.execute();
                event.setCancelled(true);
                player.closeInventory();
                break;
            case MUTE:
                if (ExemptList.isExempt(punished.getUUID())) {
                    punisher.sendMessage(Messages.playerExempt);
                    event.setCancelled(true);
                    return;
                }
                PunishmentBuilder muteBuilder = new PunishmentBuilder(com.velvivel.punish.core.punishment.PunishmentType.MUTE);
                muteBuilder.setPlayer(player);
                muteBuilder.setOfflinePlayer(target);
                if (menuItem.hasTime()) {
                    muteBuilder.setTemporary(true);
                    muteBuilder.setDuration((int) TimeUnit.MILLISECONDS.toMinutes(TimeUtils.parseTime(menuItem.getTime())));
                }
                if (menuItem.hasMuteMessage()) {
                    // The mute message is stored on the target as the current mute reason, which
                    // PlayerEventListener shows when a muted player chats or runs a blocked
                    // command; only player placeholders are filled, not the item ones.
                    punished.setCurrentMuteReason(PlaceholderReplacer.replacePlaceholders(menuItem.getMuteMessage(), player, target));
                }
                sendFeedback(menuItem, punisher, punished, player, target);
                muteBuilder.execute();
                punished.addToPastPunishments(punisher.getName(), TimeUtils.getCurrentDate(), "Mute",
                        PlayerState.getPendingReason(player, target) != null ? PlayerState.getPendingReason(player, target) : "N/A",
                        !menuItem.hasTime() ? "N/A" : menuItem.getTime());
                event.setCancelled(true);
                player.closeInventory();
                break;
            case WARN:
                if (ExemptList.isExempt(punished.getUUID())) {
                    punisher.sendMessage(Messages.playerExempt);
                    event.setCancelled(true);
                    return;
                }
                PunishmentBuilder warnBuilder = new PunishmentBuilder(com.velvivel.punish.core.punishment.PunishmentType.WARN);
                warnBuilder.setPlayer(player);
                warnBuilder.setOfflinePlayer(target);
                // A warning takes no time or reason text from the item.
                sendFeedback(menuItem, punisher, punished, player, target);
                warnBuilder.execute();
                punished.addToPastPunishments(punisher.getName(), TimeUtils.getCurrentDate(), "Warn",
                        PlayerState.getPendingReason(player, target) != null ? PlayerState.getPendingReason(player, target) : "N/A",
                        !menuItem.hasTime() ? "N/A" : menuItem.getTime());
                event.setCancelled(true);
                player.closeInventory();
                break;
            case UNBAN:
                // The ban is toggled only when it is set, so unbanning a player who is not banned
                // changes nothing; exemption is not checked for UNBAN or UNMUTE.
                if (punished.isBanned()) {
                    punished.toggleBanned();
                }
                sendFeedback(menuItem, punisher, punished, player, target);
                event.setCancelled(true);
                player.closeInventory();
                break;
            case UNMUTE:
                if (punished.isMuted()) {
                    punished.toggleMuted();
                }
                sendFeedback(menuItem, punisher, punished, player, target);
                event.setCancelled(true);
                player.closeInventory();
                break;
            case RESET_WARNS:
                // Warnings are set to zero whether or not the target had any.
                punished.setWarnings(0);
                sendFeedback(menuItem, punisher, punished, player, target);
                event.setCancelled(true);
                player.closeInventory();
                break;
            case COMMAND:
                sendFeedback(menuItem, punisher, punished, player, target);
                if (!menuItem.hasCommands()) {
                    ConsoleLog.warn("&cAction commands specified for item " + menuItem.getItemName() + " in menu " + menuItem.getMenuName());
                } else {
                    // Each command runs as the clicking player, so that player's own permissions
                    // decide whether it succeeds.
                    for (String command : menuItem.getCommands()) {
                        Bukkit.dispatchCommand(player, PlaceholderReplacer.replacePlaceholders(command, player, target));
                    }
                }
                event.setCancelled(true);
                player.closeInventory();
                break;
            case COMMAND_CONSOLE:
                sendFeedback(menuItem, punisher, punished, player, target);
                if (!menuItem.hasCommands()) {
                    ConsoleLog.warn("&cAction commands specified for item " + menuItem.getItemName()
                            + " in menu " + menuItem.getMenuName()
                            + " but no commands present...");
                } else {
                    for (String command : menuItem.getCommands()) {
                        String newCommand = PlaceholderReplacer.replacePlaceholders(command, player, target);
                        // Unlike COMMAND, these run as the console sender, so they do not depend
                        // on the clicker's permissions.
                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), newCommand);
                    }
                }
                event.setCancelled(true);
                player.closeInventory();
                break;
            case MENU:
                sendFeedback(menuItem, punisher, punished, player, target);
                if (!menuItem.hasMenu()) {
                    ConsoleLog.warn("&cAction menu specified for item '&b" + menuItem.getItemName() + "&c' in menu '&b" + menuItem.getMenuName() + "&c' but no menu present...");
                } else {
                    // The next menu is built once here and a fresh inventory is opened by
                    // Menu.open.
                    Menu menu = new Menu(menuItem.getMenuPath());
                    Inventory inventory = menu.buildInventory(player, target);
                    menu.open(player, target);
                    event.setCancelled(true);
                    // Set after open because opening a new inventory closes the current one, which
                    // fires onInventoryClose and clears this player's menu state; setting it
                    // earlier would be undone.
                    PlayerState.setOpenInventory(player, inventory);
                }
                event.setCancelled(true);
                break;
            case LAUNCH:
                sendFeedback(menuItem, punisher, punished, player, target);
                // Effects need the target online; for an offline target only the feedback is sent.
                if (target.isOnline()) {
                    punished.launch(3);
                }
                event.setCancelled(true);
                player.closeInventory();
                break;
            case SCARE:
                sendFeedback(menuItem, punisher, punished, player, target);
                if (target.isOnline()) {
                    punished.scare();
                }
                event.setCancelled(true);
                player.closeInventory();
                break;
            case RANDOMTP:
                sendFeedback(menuItem, punisher, punished, player, target);
                if (target.isOnline()) {
                    punished.teleportRandom(20000, 20000);
                }
                event.setCancelled(true);
                player.closeInventory();
                break;
            case BURN:
                sendFeedback(menuItem, punisher, punished, player, target);
                if (target.isOnline()) {
                    punished.burn();
                }
                event.setCancelled(true);
                player.closeInventory();
                break;
            case CLEARCHAT:
                sendFeedback(menuItem, punisher, punished, player, target);
                if (target.isOnline()) {
                    punished.clearChat();
                }
                event.setCancelled(true);
                player.closeInventory();
                break;
            case NONE:
                sendFeedback(menuItem, punisher, punished, player, target);
                event.setCancelled(true);
                player.closeInventory();
                break;
        }
        event.setCancelled(true);
    }

    /**
     * Sends every output the item defines: chat messages and action bars to the punisher or
     * target, titles to both, and a server broadcast. All text is filled with the player
     * placeholders only, so %item_...% placeholders are not replaced here.
     */
    public void sendFeedback(MenuItemConfig menuItem, PunishPlayer punisher, PunishPlayer punished, Player player, OfflinePlayer target) {
        if (menuItem.hasMessageToPunisher()) {
            punisher.sendMessage(PlaceholderReplacer.replacePlaceholders(menuItem.getPunisherMessage(), player, target));
        }
        if (menuItem.hasMessageToTarget()) {
            punished.sendMessage(PlaceholderReplacer.replacePlaceholders(menuItem.getTargetMessage(), player, target));
        }
        if (menuItem.hasActionBar()) {
            punished.sendActionBarMessage(PlaceholderReplacer.replacePlaceholders(menuItem.getActionBar(), player, target));
        }
        if (menuItem.hasActionBarToPunisher()) {
            punisher.sendActionBarMessage(PlaceholderReplacer.replacePlaceholders(menuItem.getPunisherActionBar(), player, target));
        }
        // With only a subtitle, a two-space title is sent alongside it; with only a title,
        // sendTitle is used.
        if (menuItem.hasTitle() && menuItem.hasSubtitle()) {
            punished.sendTitleAndSubtitle(PlaceholderReplacer.replacePlaceholders(menuItem.getTitle(), player, target), PlaceholderReplacer.replacePlaceholders(menuItem.getSubtitle(), player, target));
        } else if (menuItem.hasTitle() && !menuItem.hasSubtitle()) {
            punished.sendTitle(PlaceholderReplacer.replacePlaceholders(menuItem.getTitle(), player, target));
        } else if (!menuItem.hasTitle() && menuItem.hasSubtitle()) {
            punished.sendTitleAndSubtitle("  ", PlaceholderReplacer.replacePlaceholders(menuItem.getSubtitle(), player, target));
        }
        // The punisher gets the same title and subtitle choice as the target.
        if (menuItem.hasTitle() && menuItem.hasSubtitle()) {
            punisher.sendTitleAndSubtitle(PlaceholderReplacer.replacePlaceholders(menuItem.getTitle(), player, target), PlaceholderReplacer.replacePlaceholders(menuItem.getSubtitle(), player, target));
        } else if (menuItem.hasTitle() && !menuItem.hasSubtitle()) {
            punisher.sendTitle(PlaceholderReplacer.replacePlaceholders(menuItem.getTitle(), player, target));
        } else if (!menuItem.hasTitle() && menuItem.hasSubtitle()) {
            punisher.sendTitleAndSubtitle("  ", PlaceholderReplacer.replacePlaceholders(menuItem.getSubtitle(), player, target));
        }
        if (menuItem.hasBroadcast()) {
            // Only when the item names a broadcast sound is broadcastWithSound used instead of a
            // plain broadcast.
            if (!menuItem.hasBroadcastSound()) {
                MessageUtils.broadcast(PlaceholderReplacer.replacePlaceholders(menuItem.getBroadcast(), player, target));
            } else {
                MessageUtils.broadcastWithSound(PlaceholderReplacer.replacePlaceholders(menuItem.getBroadcast(), player, target), menuItem.getBroadcastSound());
            }
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        Player player = (Player) event.getPlayer();
        if (PlayerState.hasOpenInventory(player)) {
            PlayerState.removeOpenInventory(player);
        }
        PlayerState.removeTask(player);
    }

    /**
     * Matched by name in onInventoryClick after the item's action string is upper-cased and dashes
     * are turned into underscores.
     */
    public static enum Action {
        BAN,
        KICK,
        MUTE,
        JAIL,
        UNBAN,
        UNMUTE,
        UNJAIL,
        RESET_WARNS,
        COMMAND,
        COMMAND_CONSOLE,
        MENU,
        LAUNCH,
        SCARE,
        RANDOMTP,
        WARN,
        IPBAN,
        BURN,
        CLEARCHAT,
        NONE
    }

    /**
     * Fills the player placeholders first, then each %item_...% placeholder whose value the item
     * has; a placeholder whose value is missing is left unreplaced here. %item_time_unformatted%
     * keeps the raw configured string, while %item_time% becomes TimeUtils.formatDuration of the
     * parsed value.
     */
    private String replacePlaceholders(String string, MenuItemConfig menuItem, Player player, OfflinePlayer target) {
        String replaced = PlaceholderReplacer.replacePlaceholders(string, player, target);
        if (menuItem.hasId()) {
            // The id and data are joined with a colon, so id 35 with data 14 gives "35:14".
            replaced = PlaceholderReplacer.replaceIfContains(replaced, "%item_id%", String.valueOf(menuItem.getItemId() + ":" + menuItem.getData()));
        }
        if (menuItem.hasName()) {
            replaced = PlaceholderReplacer.replaceIfContains(replaced, "%item_display_name%", menuItem.getDisplayName());
        }
        if (menuItem.hasSlot()) {
            replaced = PlaceholderReplacer.replaceIfContains(replaced, "%item_slot%", String.valueOf(menuItem.getSlot()));
        }
        if (menuItem.hasAction()) {
            replaced = PlaceholderReplacer.replaceIfContains(replaced, "%item_action%", menuItem.getAction());
        }
        if (menuItem.hasMessageToPunisher()) {
            replaced = PlaceholderReplacer.replaceIfContains(replaced, "%item_message_to_punisher%", menuItem.getPunisherMessage());
        }
        if (menuItem.hasMessageToTarget()) {
            replaced = PlaceholderReplacer.replaceIfContains(replaced, "%item_message_to_target%", menuItem.getTargetMessage());
        }
        if (menuItem.hasMenu()) {
            replaced = PlaceholderReplacer.replaceIfContains(replaced, "%item_menu%", menuItem.getMenuPath());
        }
        if (menuItem.hasTime()) {
            replaced = PlaceholderReplacer.replaceIfContains(replaced, "%item_time_unformatted%", menuItem.getTime());
        }
        if (menuItem.hasActionBar()) {
            replaced = PlaceholderReplacer.replaceIfContains(replaced, "%item_actionbar%", menuItem.getActionBar());
        }
        if (menuItem.hasTitle()) {
            replaced = PlaceholderReplacer.replaceIfContains(replaced, "%item_title%", menuItem.getTitle());
        }
        if (menuItem.hasSubtitle()) {
            replaced = PlaceholderReplacer.replaceIfContains(replaced, "%item_subtitle%", menuItem.getSubtitle());
        }
        if (menuItem.hasBanMessage()) {
            replaced = PlaceholderReplacer.replaceIfContains(replaced, "%item_ban_message%", menuItem.getBanMessage());
        }
        if (menuItem.hasKickMessage()) {
            replaced = PlaceholderReplacer.replaceIfContains(replaced, "%item_kick_message%", menuItem.getKickMessage());
        }
        if (menuItem.hasBroadcast()) {
            replaced = PlaceholderReplacer.replaceIfContains(replaced, "%item_broadcast%", menuItem.getBroadcast());
        }
        if (menuItem.hasTime()) {
            replaced = PlaceholderReplacer.replaceIfContains(replaced, "%item_time%", TimeUtils.formatDuration(TimeUtils.parseTime(menuItem.getTime())));
        }
        if (menuItem.hasPermission()) {
            replaced = PlaceholderReplacer.replaceIfContains(replaced, "%item_permission%", menuItem.getPermission());
        }
        if (menuItem.hasNoPermission()) {
            replaced = PlaceholderReplacer.replaceIfContains(replaced, "%item_perm_msg%", menuItem.getNoPermission());
        }
        return replaced;
    }

}
