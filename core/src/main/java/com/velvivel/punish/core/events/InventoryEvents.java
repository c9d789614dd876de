/*
 * Turns clicks in punishment menus into moderation actions. A click counts only when PlayerState
 * tracks an open inventory for the player. The handler finds which cached menu's title matches the
 * clicked window, looks up the item config for the clicked slot and checks its permission. It then
 * runs each comma-separated action through performAction, which builds and runs punishments with
 * PunishmentBuilder, reverses states on PunishPlayer, dispatches commands, opens submenus or
 * toggles lockdown, and sends the item's configured messages. The target and reason come from
 * PlayerState, and closing any inventory clears that player's open-inventory entry and task.
 */
package com.velvivel.punish.core.events;

import com.velvivel.punish.Punish;
import com.velvivel.punish.core.action.PunishType;
import com.velvivel.punish.core.action.PunishmentBuilder;
import com.velvivel.punish.core.cache.MenuItemConfig;
import com.velvivel.punish.core.cache.PunishMenu;
import com.velvivel.punish.core.cache.PlayerState;
import com.velvivel.punish.core.data.PunishCounters;
import com.velvivel.punish.core.cache.PunishmentCache;
import com.velvivel.punish.core.jail.JailManager;
import com.velvivel.punish.core.config2.ExemptList;
import com.velvivel.punish.core.config2.BannedList;
import com.velvivel.punish.core.config2.Permissions;
import com.velvivel.punish.core.config2.Settings;
import com.velvivel.punish.core.lang.Messages;
import com.velvivel.punish.core.player.PunishPlayer;
import com.velvivel.punish.core.utils.time.TimeUtils;
import com.velvivel.punish.core.utils.utils.ConsoleLog;
import com.velvivel.punish.core.utils.utils.ServerUtils;
import com.velvivel.punish.core.utils.utils.MessageUtils;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

/**
 * Registered as a Bukkit listener with no fields of its own, so all per-player menu state is read
 * from and written to PlayerState.
 */
@SuppressWarnings("deprecation")
public class InventoryEvents implements Listener {

    /**
     * Runs for every inventory click on the server, so the first two checks filter out clicks that
     * do not belong to a punishment menu. Once a tracked player's click reaches the end, it is
     * always cancelled, even if no menu or slot matched. An item with an action string such as
     * "ban, reset-warns" runs BAN and then RESET_WARNS in that order.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // An empty slot has nothing to look up, so the handler returns without cancelling and the
        // click proceeds normally.
        if (event.getCurrentItem() == null) return;
        Player player = (Player) event.getWhoClicked();
        // Players with no tracked punishment menu keep normal inventory behaviour, because nothing
        // below runs for them.
        if (PlayerState.hasOpenInventory(player)) {
            // The empty string means no menu matched. If several cached menus share a title, the
            // last one iterated wins.
            String menu = "";
            for (String s : PunishmentCache.getEntries().keySet()) {
                // A null menu key logs a console line and ends the handler here, before any
                // cancellation.
                if (s == null) {
                    ConsoleLog.log("&cMenu is null");
                    return;
                }
                // A fresh inventory is built for each cached menu with the same player and pending
                // target. A title that depends on either of them therefore renders the same way as
                // the one on screen, and the strings compare equal.
                PunishMenu punishMenu = new PunishMenu(s);
                if (event.getClickedInventory().getTitle().equals(punishMenu.createInventory(player, PlayerState.getPendingTarget(player)).getTitle())) {
                    menu = s;
                }
            }
            // Only a click inside a recognised menu is processed further.
            if (!menu.equalsIgnoreCase("")) {
                // Cancelling first keeps the clicked item from being taken out or moved while the
                // rest of the handling runs.
                event.setCancelled(true);
                // Each menu's entry map is keyed by slot plus one, so a click on raw slot 0 looks
                // up key 1. Slots with no entry do nothing, and the click is still cancelled
                // below.
                if (PunishmentCache.getEntries().get(menu).get(event.getSlot() + 1) != null) {
                    MenuItemConfig config = PunishmentCache.getEntries().get(menu).get(event.getSlot() + 1);
                    // The check applies only when the item declares a permission. The item's own
                    // no-permission text is preferred; otherwise a default message names the
                    // required node. Either way, no action runs.
                    if (config.hasPermission() && !player.hasPermission(config.getPermission())) {
                        if (config.hasNoPermission()) {
                            player.sendMessage(config.getNoPermission());
                        } else
                            player.sendMessage(MessageUtils.colorize("&c&lYou dont have permission to use that item! Required Permission: &b&l" + config.getPermission()));
                        event.setCancelled(true);
                        return;
                    }
                    // The target is whoever PlayerState holds as pending for this player. Both
                    // sides are wrapped as PunishPlayer so the actions can message them and change
                    // their state.
                    OfflinePlayer target = PlayerState.getPendingTarget(player);
                    PunishPlayer punishPlayer = Punish.getPunishPlayer(player);
                    PunishPlayer punishedPlayer = Punish.getPunishPlayer(target);
                    if (config.hasAction()) {
                        // Actions may be comma-separated; dashes map to underscores in the enum names
                        String action = config.getAction().toUpperCase();
                        if (action.contains("-")) {
                            action = action.replace("-", "_");
                        }
                        // Worked example: "ban, reset-warns" is upper-cased to "BAN, RESET-WARNS",
                        // the dash becomes an underscore, and the split gives "BAN" and "
                        // RESET_WARNS". The trim below then makes the second match its enum
                        // constant.
                        String[] actions = new String[]{action};
                        if (action.contains(",")) {
                            actions = action.split(Pattern.quote(","));
                        }
                        // Actions run in written order, and most of them send the item's feedback,
                        // so an item with two actions sends its messages twice.
                        for(String entry : actions) {
                            entry = entry.trim();
                            // Action.valueOf throws IllegalArgumentException for a name with no
                            // constant. The catch logs which item and menu held the name and moves
                            // on to the next entry. An IllegalArgumentException thrown from inside
                            // performAction is caught and logged the same way.
                            try {
                                performAction(Action.valueOf(entry), config, punishPlayer, punishedPlayer, player, target, event);
                            } catch (IllegalArgumentException ex) {
                                ConsoleLog.warn("&cAction '&b" + entry + "&c' for item '&b" + config.getItemName() + "&c' in menu '&b" + menu + "&c' is not valid..");
                                event.setCancelled(true);
                            }
                        }
                    } else {
                        // An item with no action still sends its configured messages, then closes
                        // the menu.
                        sendActionFeedback(config, punishPlayer, punishedPlayer, player, target);
                        event.setCancelled(true);
                        player.closeInventory();
                    }
                }
            }
            // Cancels every click made while a tracked menu is open, including clicks in unmatched
            // menus, on unconfigured slots and in the player's own inventory area.
            event.setCancelled(true);
        }
    }

    /**
     * Carries out one parsed action for a menu item. The punishing cases (BAN, KICK, MUTE, WARN,
     * IPBAN, JAIL) first stop at the exempt list, then configure a PunishmentBuilder, send
     * feedback, execute it and add a history entry. The reversing cases flip a state only when it
     * is currently set, because the PunishPlayer methods they call are toggles. Most cases close
     * the menu; MENU instead opens another one. The event is cancelled on every path.
     */
    public void performAction(Action action, MenuItemConfig config, PunishPlayer punishPlayer, PunishPlayer punishedPlayer, Player player, OfflinePlayer target, InventoryClickEvent event) {
        switch (action) {
            case BAN:
                // An exempt target gets no punishment and no history entry. Only the clicking
                // player is told, and the return leaves the menu open.
                if (ExemptList.isExempt(punishedPlayer.getUUID())) {
                    punishPlayer.sendMessage(Messages.playerExempt);
                    event.setCancelled(true);
                    return;
                }
                // Punisher and target are set before the optional fields; the duration and reason
                // below apply only when the item configures them.
                PunishmentBuilder builder = new PunishmentBuilder(PunishType.BAN);
                builder.setPunisher(player);
                builder.setTarget(target);
                // Without a time, the builder is left non-temporary, so the ban has no duration
                // set here.
                if (config.hasTime()) {
                    builder.setTemporary(true);
                    // parseTime's result is treated as milliseconds and cut to whole seconds, as
                    // PunishTask counts down once a second. For example, 3,600,000 ms gives 3600.
                    builder.setDuration((int) TimeUnit.MILLISECONDS.toSeconds(TimeUtils.parseTime(config.getTime())));
                }
                // The ban reason goes through this class's replacePlaceholders, so both the
                // general placeholders and the %item_*% tokens are filled in.
                if (config.hasBanMessage()) {
                    builder.setCustomBanReason(true);
                    builder.setBanReason(replacePlaceholders(config.getBanMessage(), config, player, target));
                }
                // Feedback is sent before execute, and the history entry is added after it.
                sendActionFeedback(config, punishPlayer, punishedPlayer, player, target);
                builder.execute();
                // The history entry records the punisher's name, the current date, a type label,
                // the pending reason or "N/A", and the raw configured time or "N/A" when the ban
                // is permanent.
                punishedPlayer.addToPastPunishments(punishPlayer.getName(), TimeUtils.getCurrentDate(), "Ban", PlayerState.getPendingReason(player, target) == null ? "N/A" : PlayerState.getPendingReason(player, target), !config.hasTime() ? "N/A" : config.getTime());
                event.setCancelled(true);
                player.closeInventory();
                break;
            // Same flow as BAN without a duration. Here the history entry is written before
            // execute.
            case KICK:
                if (ExemptList.isExempt(punishedPlayer.getUUID())) {
                    punishPlayer.sendMessage(Messages.playerExempt);
                    event.setCancelled(true);
                    return;
                }
                builder = new PunishmentBuilder(PunishType.KICK);
                builder.setPunisher(player);
                builder.setTarget(target);
                // The kick reason also uses the item-aware placeholder replacement.
                if (config.hasKickMessage()) {
                    builder.setCustomKickReason(true);
                    builder.setKickReason(replacePlaceholders(config.getKickMessage(), config, player, target));
                }
                sendActionFeedback(config, punishPlayer, punishedPlayer, player, target);
                punishedPlayer.addToPastPunishments(punishPlayer.getName(), TimeUtils.getCurrentDate(), "Kick", PlayerState.getPendingReason(player, target) == null ? "N/A" : PlayerState.getPendingReason(player, target), !config.hasTime() ? "N/A" : config.getTime());
                builder.execute();
                event.setCancelled(true);
                player.closeInventory();
                break;
            // Duration handling matches BAN: the parsed milliseconds are cut to whole seconds.
            case MUTE:
                if (ExemptList.isExempt(punishedPlayer.getUUID())) {
                    punishPlayer.sendMessage(Messages.playerExempt);
                    event.setCancelled(true);
                    return;
                }
                builder = new PunishmentBuilder(PunishType.MUTE);
                builder.setPunisher(player);
                builder.setTarget(target);
                if (config.hasTime()) {
                    builder.setTemporary(true);
                    builder.setDuration((int) TimeUnit.MILLISECONDS.toSeconds(TimeUtils.parseTime(config.getTime())));
                }
                if (config.hasMuteMessage()) {
                    // The mute message becomes the builder's mute reason. It uses only the general
                    // placeholders, not the %item_*% ones.
                    builder.setCustomMuteReason(true).setMuteReason(ServerUtils.replacePlaceholders(config.getMuteMessage(), player, target));
                }
                sendActionFeedback(config, punishPlayer, punishedPlayer, player, target);
                builder.execute();
                punishedPlayer.addToPastPunishments(punishPlayer.getName(), TimeUtils.getCurrentDate(), "Mute", PlayerState.getPendingReason(player, target) == null ? "N/A" : PlayerState.getPendingReason(player, target), !config.hasTime() ? "N/A" : config.getTime());
                event.setCancelled(true);
                player.closeInventory();
                break;
            // A warning sets no reason or duration on the builder; the history entry still shows
            // the item's time text if one is configured.
            case WARN:
                if (ExemptList.isExempt(punishedPlayer.getUUID())) {
                    punishPlayer.sendMessage(Messages.playerExempt);
                    event.setCancelled(true);
                    return;
                }
                builder = new PunishmentBuilder(PunishType.WARN);
                builder.setPunisher(player);
                builder.setTarget(target);
                sendActionFeedback(config, punishPlayer, punishedPlayer, player, target);
                builder.execute();
                punishedPlayer.addToPastPunishments(punishPlayer.getName(), TimeUtils.getCurrentDate(), "Warn", PlayerState.getPendingReason(player, target) == null ? "N/A" : PlayerState.getPendingReason(player, target), !config.hasTime() ? "N/A" : config.getTime());
                event.setCancelled(true);
                player.closeInventory();
                break;
            // Builds a regular BAN punishment, then adds the target's IP to BannedList once
            // execute has run. The history entry is labelled "IP Ban".
            case IPBAN:
                if (ExemptList.isExempt(punishedPlayer.getUUID())) {
                    punishPlayer.sendMessage(Messages.playerExempt);
                    event.setCancelled(true);
                    return;
                }
                builder = new PunishmentBuilder(PunishType.BAN);
                builder.setPunisher(player);
                builder.setTarget(target);
                if (config.hasTime()) {
                    builder.setTemporary(true);
                    builder.setDuration((int) TimeUnit.MILLISECONDS.toSeconds(TimeUtils.parseTime(config.getTime())));
                }
                if (config.hasBanMessage()) {
                    builder.setCustomBanReason(true);
                    builder.setBanReason(replacePlaceholders(config.getBanMessage(), config, player, target));
                }
                sendActionFeedback(config, punishPlayer, punishedPlayer, player, target);
                builder.execute();
                BannedList.addBanned(punishedPlayer.getIP());
                punishedPlayer.addToPastPunishments(punishPlayer.getName(), TimeUtils.getCurrentDate(), "IP Ban", PlayerState.getPendingReason(player, target) == null ? "N/A" : PlayerState.getPendingReason(player, target), !config.hasTime() ? "N/A" : config.getTime());
                event.setCancelled(true);
                player.closeInventory();
                break;
            // A jail can be issued only once a jail is set up. Otherwise the clicking player gets
            // Messages.jailNotSetup, no history is written, and the menu still closes.
            case JAIL:
                if (ExemptList.isExempt(punishedPlayer.getUUID())) {
                    punishPlayer.sendMessage(Messages.playerExempt);
                    event.setCancelled(true);
                    return;
                }
                if (JailManager.isJailSet()) {
                    builder = new PunishmentBuilder(PunishType.JAIL);
                    builder.setPunisher(player);
                    builder.setTarget(target);
                    if (config.hasTime()) {
                        builder.setTemporary(true);
                        builder.setDuration((int) TimeUnit.MILLISECONDS.toSeconds(TimeUtils.parseTime(config.getTime())));
                    }
                    sendActionFeedback(config, punishPlayer, punishedPlayer, player, target);
                    punishedPlayer.addToPastPunishments(punishPlayer.getName(), TimeUtils.getCurrentDate(), "Jail", PlayerState.getPendingReason(player, target) == null ? "N/A" : PlayerState.getPendingReason(player, target), !config.hasTime() ? "N/A" : config.getTime());
                    builder.execute();
                } else {
                    punishPlayer.sendMessage(Messages.jailNotSetup);
                }
                event.setCancelled(true);
                player.closeInventory();
                break;
            // The ban flag is flipped only when it is set, because toggleBanned would otherwise
            // ban the player. PunishCounters is updated by the target's UUID string in the same
            // branch. Feedback is sent whether or not the player was banned.
            case UNBAN:
                if (punishedPlayer.isBanned()) {
                    punishedPlayer.toggleBanned();
                    PunishCounters.decrementEntry(target.getUniqueId().toString());
                    PunishCounters.removeName(target.getUniqueId().toString());
                }
                sendActionFeedback(config, punishPlayer, punishedPlayer, player, target);
                event.setCancelled(true);
                player.closeInventory();
                break;
            // Only an IP that BannedList currently holds is removed. Feedback is sent either way.
            case UNIPBAN:
                if (BannedList.isBanned(punishedPlayer.getIP())) {
                    BannedList.removeBanned(punishedPlayer.getIP());
                }
                sendActionFeedback(config, punishPlayer, punishedPlayer, player, target);
                event.setCancelled(true);
                player.closeInventory();
                break;
            // Guarded for the same reason as UNBAN: toggleMuted flips the flag rather than
            // clearing it.
            case UNMUTE:
                if (punishedPlayer.isMuted()) {
                    punishedPlayer.toggleMuted();
                }
                sendActionFeedback(config, punishPlayer, punishedPlayer, player, target);
                event.setCancelled(true);
                player.closeInventory();
                break;
            // After release, the target is sent to the spawn of the world named in
            // Settings.jailingWorld. Bukkit.getWorld returns null when no world by that name is
            // loaded, and then no teleport happens.
            case UNJAIL:
                if (punishedPlayer.isJailed()) {
                    punishedPlayer.toggleJailed();
                    if (Bukkit.getWorld(Settings.jailingWorld) != null)
                        punishedPlayer.teleport(Bukkit.getWorld(Settings.jailingWorld).getSpawnLocation());
                }
                sendActionFeedback(config, punishPlayer, punishedPlayer, player, target);
                event.setCancelled(true);
                player.closeInventory();
                break;
            // Sets the warning count straight to zero, whatever its current value.
            case RESET_WARNS:
                punishedPlayer.setWarnings(0);
                sendActionFeedback(config, punishPlayer, punishedPlayer, player, target);
                event.setCancelled(true);
                player.closeInventory();
                break;
            // Each command gets the general placeholders and is dispatched as the clicking player,
            // so that player's own permissions decide whether it runs. Feedback is sent before the
            // commands.
            case COMMAND:
                sendActionFeedback(config, punishPlayer, punishedPlayer, player, target);
                if (!config.hasCommands()) {
                    ConsoleLog.warn("&cAction commands specified for item " + config.getItemName() + " in menu " + config.getMenuName());
                } else {
                    for (String s : config.getCommands()) {
                        Bukkit.dispatchCommand(player, ServerUtils.replacePlaceholders(s, player, target));
                    }
                }
                event.setCancelled(true);
                player.closeInventory();
                break;
            // Same as COMMAND, but each command is dispatched as the console sender, so it is not
            // limited by the clicking player's permissions.
            case COMMAND_CONSOLE:
                sendActionFeedback(config, punishPlayer, punishedPlayer, player, target);
                if (!config.hasCommands()) {
                    ConsoleLog.warn("&cAction commands specified for item " + config.getItemName() + " in menu " + config.getMenuName() + " but no commands present...");
                } else {
                    for (String s : config.getCommands()) {
                        String command = ServerUtils.replacePlaceholders(s, player, target);
                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
                    }
                }
                event.setCancelled(true);
                player.closeInventory();
                break;
            // Opens the menu at the item's menu path for the same target instead of closing the
            // view. The inventory stored in PlayerState comes from createInventory, while later
            // clicks are matched by title. Setting the state after open matters: opening a new
            // inventory makes Bukkit close the current one, and onInventoryClose would clear an
            // entry set earlier.
            case MENU:
                sendActionFeedback(config, punishPlayer, punishedPlayer, player, target);
                if (!config.hasMenu()) {
                    ConsoleLog.warn("&cAction menu specified for item '&b" + config.getItemName() + "&c' in menu '&b" + config.getMenuName() + "&c' but no menu present...");
                } else {
                    PunishMenu punishMenu = new PunishMenu(config.getMenuPath());
                    Inventory inventory = punishMenu.createInventory(player, target);
                    punishMenu.open(player, target);
                    event.setCancelled(true);
                    PlayerState.setOpenInventory(player, inventory);
                }
                event.setCancelled(true);
                break;
            // The same pattern holds for LAUNCH through CLEARCHAT: feedback is always sent, but
            // the effect is applied only while the target is online.
            case LAUNCH:
                sendActionFeedback(config, punishPlayer, punishedPlayer, player, target);
                if (target.isOnline()) {
                    punishedPlayer.launch(3);
                }
                event.setCancelled(true);
                player.closeInventory();
                break;
            case SCARE:
                sendActionFeedback(config, punishPlayer, punishedPlayer, player, target);
                if (target.isOnline()) {
                    punishedPlayer.scare();
                }
                event.setCancelled(true);
                player.closeInventory();
                break;
            case RANDOMTP:
                sendActionFeedback(config, punishPlayer, punishedPlayer, player, target);
                if (target.isOnline()) {
                    punishedPlayer.teleportRandom(20000, 20000);
                }
                event.setCancelled(true);
                player.closeInventory();
                break;
            case BURN:
                sendActionFeedback(config, punishPlayer, punishedPlayer, player, target);
                if (target.isOnline()) {
                    punishedPlayer.burn();
                }
                event.setCancelled(true);
                player.closeInventory();
                break;
            case CLEARCHAT:
                sendActionFeedback(config, punishPlayer, punishedPlayer, player, target);
                if (target.isOnline()) {
                    punishedPlayer.clearChat();
                }
                event.setCancelled(true);
                player.closeInventory();
                break;
            // Because of the guard, freezing an already frozen player leaves them frozen rather
            // than toggling them back.
            case FREEZE:
                sendActionFeedback(config, punishPlayer, punishedPlayer, player, target);
                if (!punishedPlayer.isFrozen()) {
                    punishedPlayer.toggleFrozen();
                }
                event.setCancelled(true);
                player.closeInventory();
                break;
            case UNFREEZE:
                sendActionFeedback(config, punishPlayer, punishedPlayer, player, target);
                if (punishedPlayer.isFrozen()) {
                    punishedPlayer.toggleFrozen();
                }
                event.setCancelled(true);
                player.closeInventory();
                break;
            // The chat-freeze pair follows the same guarded-toggle pattern as FREEZE and UNFREEZE.
            case FREEZECHAT:
                sendActionFeedback(config, punishPlayer, punishedPlayer, player, target);
                if (!punishedPlayer.isChatFrozen()) {
                    punishedPlayer.toggleFrozenChat();
                }
                event.setCancelled(true);
                player.closeInventory();
                break;
            case UNFREEZECHAT:
                sendActionFeedback(config, punishPlayer, punishedPlayer, player, target);
                if (punishedPlayer.isChatFrozen()) {
                    punishedPlayer.toggleFrozenChat();
                }
                event.setCancelled(true);
                player.closeInventory();
                break;
            // Has no effect of its own; whatever it shows comes from the item's configured
            // messages and their placeholders.
            case HISTORY:
                sendActionFeedback(config, punishPlayer, punishedPlayer, player, target);
                event.setCancelled(true);
                player.closeInventory();
                break;
            // Toggles server-wide lockdown. When it turns on, the status text is the item's target
            // message or a default. Each online player without the bypass permission is kicked
            // with that text, and the clicking player is included unless they hold the bypass.
            // When it turns off, only feedback is sent.
            case LOCKDOWN:
                Punish.getInstance().toggle();
                if (Punish.getInstance().isToggled()) {
                    if (config.hasMessageToTarget()) {
                        Punish.getInstance().setStatus(MessageUtils.colorize(config.getTargetMessage()));
                    } else {
                        Punish.getInstance().setStatus(MessageUtils.colorize("&cThe server is in lockdown!"));
                    }
                    for (Player p : Bukkit.getOnlinePlayers()) {
                        if (!p.hasPermission(Permissions.bypassPermission)) {
                            p.kickPlayer(Punish.getInstance().getStatus());
                        }
                    }
                }
                // Lockdown has no target, so sendMenuFeedback sends only the punisher and
                // broadcast channels.
                sendMenuFeedback(config, punishPlayer, player);
                event.setCancelled(true);
                player.closeInventory();
                break;
            // Lets an item only send its configured messages and close the menu.
            case NONE:
                sendActionFeedback(config, punishPlayer, punishedPlayer, player, target);
                event.setCancelled(true);
                player.closeInventory();
                break;
            // Every current Action constant has a case above. A constant added without one falls
            // through to here and only has the event cancelled.
            default:
                break;
        }
        // Reached by every case that ends with break, so the click stays cancelled no matter which
        // branch ran.
        event.setCancelled(true);
    }

    /**
     * Sends every feedback channel the item configures. The clicking player and the target fill
     * the punisher and target placeholders.
     */
    public void sendActionFeedback(MenuItemConfig config, PunishPlayer punisher, PunishPlayer target, Player punisherPlayer, OfflinePlayer targetPlayer) {
        // Each channel is sent only when the item configures it. Every text first gets the general
        // placeholders, which are filled from the clicking player and the target.
        if (config.hasMessageToPunisher()) {
            punisher.sendMessage(ServerUtils.replacePlaceholders(config.getPunisherMessage(), punisherPlayer, targetPlayer));
        }
        if (config.hasMessageToTarget()) {
            target.sendMessage(ServerUtils.replacePlaceholders(config.getTargetMessage(), punisherPlayer, targetPlayer));
        }
        if (config.hasActionBar()) {
            target.sendActionBarMessage(ServerUtils.replacePlaceholders(config.getActionBar(), punisherPlayer, targetPlayer));
        }
        if (config.hasActionBarToPunisher()) {
            punisher.sendActionBarMessage(ServerUtils.replacePlaceholders(config.getPunisherActionBar(), punisherPlayer, targetPlayer));
        }
        // A subtitle configured without a title is sent alongside a blank title of two spaces, so
        // the target still receives it through sendTitleAndSubtitle.
        if (config.hasTitle() && config.hasSubtitle()) {
            target.sendTitleAndSubtitle(ServerUtils.replacePlaceholders(config.getTitle(), punisherPlayer, targetPlayer), ServerUtils.replacePlaceholders(config.getSubtitle(), punisherPlayer, targetPlayer));
        } else if (config.hasTitle() && !config.hasSubtitle()) {
            target.sendTitle(ServerUtils.replacePlaceholders(config.getTitle(), punisherPlayer, targetPlayer));
        } else if (!config.hasTitle() && config.hasSubtitle()) {
            target.sendTitleAndSubtitle("  ", ServerUtils.replacePlaceholders(config.getSubtitle(), punisherPlayer, targetPlayer));
        }
        // The punisher's title and subtitle are paired the same way as the target's, with the same
        // two-space blank title.
        if (config.hasTitleToPunisher() && config.hasSubtitleToPunisher()) {
            punisher.sendTitleAndSubtitle(ServerUtils.replacePlaceholders(config.getPunisherTitle(), punisherPlayer, targetPlayer), ServerUtils.replacePlaceholders(config.getPunisherSubtitle(), punisherPlayer, targetPlayer));
        } else if (config.hasTitleToPunisher() && !config.hasSubtitleToPunisher()) {
            punisher.sendTitle(ServerUtils.replacePlaceholders(config.getPunisherTitle(), punisherPlayer, targetPlayer));
        } else if (!config.hasTitleToPunisher() && config.hasSubtitleToPunisher()) {
            punisher.sendTitleAndSubtitle("  ", ServerUtils.replacePlaceholders(config.getPunisherSubtitle(), punisherPlayer, targetPlayer));
        }
        // One broadcast permission covers the chat, action bar and title broadcasts. When it is
        // set, each of them reaches only holders of that permission.
        if (config.hasBroadcast()) {
            if (!config.hasBroadcastPermission()) {
                MessageUtils.broadcast(ServerUtils.replacePlaceholders(config.getBroadcast(), punisherPlayer, targetPlayer));
            } else {
                MessageUtils.broadcastToPermission(ServerUtils.replacePlaceholders(config.getBroadcast(), punisherPlayer, targetPlayer), config.getBroadcastPermission());
            }
        }
        if (config.hasBroadcastActionBar()) {
            if (!config.hasBroadcastPermission()) {
                MessageUtils.broadcastActionBar(ServerUtils.replacePlaceholders(config.getBroadcastActionBar(), punisherPlayer, targetPlayer));
            } else {
                MessageUtils.broadcastActionBarToPermission(ServerUtils.replacePlaceholders(config.getBroadcastActionBar(), punisherPlayer, targetPlayer), config.getBroadcastPermission());
            }
        }
        // Broadcast titles follow the same three-way pairing, using a blank title of three spaces
        // when only a subtitle is configured.
        if (config.hasBroadcastTitle() && config.hasBroadcastSubtitle()) {
            if (!config.hasBroadcastPermission()) {
                MessageUtils.broadcastTitleAndSubtitle(ServerUtils.replacePlaceholders(config.getBroadcastTitle(), punisherPlayer, targetPlayer), ServerUtils.replacePlaceholders(config.getBroadcastSubtitle(), punisherPlayer, targetPlayer));
            } else {
                MessageUtils.broadcastTitleAndSubtitleToPermission(ServerUtils.replacePlaceholders(config.getBroadcastTitle(), punisherPlayer, targetPlayer), ServerUtils.replacePlaceholders(config.getBroadcastSubtitle(), punisherPlayer, targetPlayer), config.getBroadcastPermission());
            }
        } else if (config.hasBroadcastTitle() && !config.hasBroadcastSubtitle()) {
            if (!config.hasBroadcastPermission()) {
                MessageUtils.broadcastTitle(ServerUtils.replacePlaceholders(config.getBroadcastTitle(), punisherPlayer, targetPlayer));
            } else {
                MessageUtils.broadcastTitleToPermission(ServerUtils.replacePlaceholders(config.getBroadcastTitle(), punisherPlayer, targetPlayer), config.getBroadcastPermission());
            }
        } else if (!config.hasBroadcastTitle() && config.hasBroadcastSubtitle()) {
            if (!config.hasBroadcastPermission()) {
                MessageUtils.broadcastTitleAndSubtitle("   ", ServerUtils.replacePlaceholders(config.getBroadcastSubtitle(), punisherPlayer, targetPlayer));
            } else {
                MessageUtils.broadcastTitleAndSubtitleToPermission("   ", ServerUtils.replacePlaceholders(config.getBroadcastSubtitle(), punisherPlayer, targetPlayer), config.getBroadcastPermission());
            }
        }
    }

    /**
     * Feedback for actions with no target. The clicking player fills both the punisher and target
     * placeholders, and the target-only channels are skipped.
     */
    public void sendMenuFeedback(MenuItemConfig config, PunishPlayer punisher, Player p) {
        if (config.hasMessageToPunisher()) {
            punisher.sendMessage(ServerUtils.replacePlaceholders(config.getPunisherMessage(), p, p));
        }
        if (config.hasActionBarToPunisher()) {
            punisher.sendActionBarMessage(ServerUtils.replacePlaceholders(config.getPunisherActionBar(), p, p));
        }
        // The title and subtitle pairing matches sendActionFeedback, including the two-space blank
        // title.
        if (config.hasTitleToPunisher() && config.hasSubtitleToPunisher()) {
            punisher.sendTitleAndSubtitle(ServerUtils.replacePlaceholders(config.getPunisherTitle(), p, p), ServerUtils.replacePlaceholders(config.getPunisherSubtitle(), p, p));
        } else if (config.hasTitleToPunisher() && !config.hasSubtitleToPunisher()) {
            punisher.sendTitle(ServerUtils.replacePlaceholders(config.getPunisherTitle(), p, p));
        } else if (!config.hasTitleToPunisher() && config.hasSubtitleToPunisher()) {
            punisher.sendTitleAndSubtitle("  ", ServerUtils.replacePlaceholders(config.getPunisherSubtitle(), p, p));
        }
        // The broadcast channels behave exactly as in sendActionFeedback and are gated by the same
        // single broadcast permission.
        if (config.hasBroadcast()) {
            if (!config.hasBroadcastPermission()) {
                MessageUtils.broadcast(ServerUtils.replacePlaceholders(config.getBroadcast(), p, p));
            } else {
                MessageUtils.broadcastToPermission(ServerUtils.replacePlaceholders(config.getBroadcast(), p, p), config.getBroadcastPermission());
            }
        }
        if (config.hasBroadcastActionBar()) {
            if (!config.hasBroadcastPermission()) {
                MessageUtils.broadcastActionBar(ServerUtils.replacePlaceholders(config.getBroadcastActionBar(), p, p));
            } else {
                MessageUtils.broadcastActionBarToPermission(ServerUtils.replacePlaceholders(config.getBroadcastActionBar(), p, p), config.getBroadcastPermission());
            }
        }
        if (config.hasBroadcastTitle() && config.hasBroadcastSubtitle()) {
            if (!config.hasBroadcastPermission()) {
                MessageUtils.broadcastTitleAndSubtitle(ServerUtils.replacePlaceholders(config.getBroadcastTitle(), p, p), ServerUtils.replacePlaceholders(config.getBroadcastSubtitle(), p, p));
            } else {
                MessageUtils.broadcastTitleAndSubtitleToPermission(ServerUtils.replacePlaceholders(config.getBroadcastTitle(), p, p), ServerUtils.replacePlaceholders(config.getBroadcastSubtitle(), p, p), config.getBroadcastPermission());
            }
        } else if (config.hasBroadcastTitle() && !config.hasBroadcastSubtitle()) {
            if (!config.hasBroadcastPermission()) {
                MessageUtils.broadcastTitle(ServerUtils.replacePlaceholders(config.getBroadcastTitle(), p, p));
            } else {
                MessageUtils.broadcastTitleToPermission(ServerUtils.replacePlaceholders(config.getBroadcastTitle(), p, p), config.getBroadcastPermission());
            }
        } else if (!config.hasBroadcastTitle() && config.hasBroadcastSubtitle()) {
            if (!config.hasBroadcastPermission()) {
                MessageUtils.broadcastTitleAndSubtitle("   ", ServerUtils.replacePlaceholders(config.getBroadcastSubtitle(), p, p));
            } else {
                MessageUtils.broadcastTitleAndSubtitleToPermission("   ", ServerUtils.replacePlaceholders(config.getBroadcastSubtitle(), p, p), config.getBroadcastPermission());
            }
        }
    }

    /**
     * Runs for every inventory close, not just punishment menus. It clears the open-inventory
     * entry when one exists and always removes the player's task from PlayerState.
     */
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        Player player = (Player) event.getPlayer();
        if (PlayerState.hasOpenInventory(player)) {
            PlayerState.removeOpenInventory(player);
        }
        PlayerState.removeTask(player);
    }

    /**
     * First applies the general placeholders, then replaces each %item_*% token only when the item
     * has that field, so tokens for missing fields stay in the text as written. Replacements run
     * in order, and text inserted early can hold tokens that later steps replace: a broadcast
     * containing %item_time% is filled in at the %item_time% step.
     */
    private String replacePlaceholders(String msg, MenuItemConfig config, Player punisher, OfflinePlayer target) {
        String s = ServerUtils.replacePlaceholders(msg, punisher, target);
        if (config.hasId()) {
            // Joins the item id and data with a colon; an id of 5 with data 2 gives "5:2".
            s = ServerUtils.replaceText(s, "%item_id%", String.valueOf(config.getItemId() + ":" + config.getData()));
        }
        if (config.hasName()) {
            s = ServerUtils.replaceText(s, "%item_display_name%", config.getDisplayName());
        }
        if (config.hasSlot()) {
            s = ServerUtils.replaceText(s, "%item_slot%", String.valueOf(config.getSlot()));
        }
        if (config.hasAction()) {
            s = ServerUtils.replaceText(s, "%item_action%", config.getAction());
        }
        if (config.hasMessageToPunisher()) {
            s = ServerUtils.replaceText(s, "%item_message_to_punisher%", config.getPunisherMessage());
        }
        if (config.hasMessageToTarget()) {
            s = ServerUtils.replaceText(s, "%item_message_to_target%", config.getTargetMessage());
        }
        if (config.hasMenu()) {
            s = ServerUtils.replaceText(s, "%item_menu%", config.getMenuPath());
        }
        // %item_time_unformatted% inserts the raw configured time string. %item_time% further down
        // inserts the formatted duration.
        if (config.hasTime()) {
            s = ServerUtils.replaceText(s, "%item_time_unformatted%", config.getTime());
        }
        if (config.hasActionBar()) {
            s = ServerUtils.replaceText(s, "%item_actionbar%", config.getActionBar());
        }
        if (config.hasTitle()) {
            s = ServerUtils.replaceText(s, "%item_title%", config.getTitle());
        }
        if (config.hasSubtitle()) {
            s = ServerUtils.replaceText(s, "%item_subtitle%", config.getSubtitle());
        }
        if (config.hasBanMessage()) {
            s = ServerUtils.replaceText(s, "%item_ban_message%", config.getBanMessage());
        }
        if (config.hasKickMessage()) {
            s = ServerUtils.replaceText(s, "%item_kick_message%", config.getKickMessage());
        }
        if (config.hasBroadcast()) {
            s = ServerUtils.replaceText(s, "%item_broadcast%", config.getBroadcast());
        }
        if (config.hasTime()) {
            // Uses the same parseTime result that sets the builder's duration, passed through
            // formatDuration, so the displayed time matches the one applied.
            s = ServerUtils.replaceText(s, "%item_time%", TimeUtils.formatDuration(TimeUtils.parseTime(config.getTime())));
        }
        if (config.hasPermission()) {
            s = ServerUtils.replaceText(s, "%item_permission%", config.getPermission());
        }
        if (config.hasNoPermission()) {
            s = ServerUtils.replaceText(s, "%item_perm_msg%", config.getNoPermission());
        }
        if (config.hasBroadcastActionBar()) {
            s = ServerUtils.replaceText(s, "%item_actionbar_broadcast%", config.getBroadcastActionBar());
        }
        if (config.hasBroadcastTitle()) {
            s = ServerUtils.replaceText(s, "%item_title_broadcast%", config.getBroadcastTitle());
        }
        if (config.hasBroadcastSubtitle()) {
            s = ServerUtils.replaceText(s, "%item_subtitle_broadcast%", config.getBroadcastSubtitle());
        }
        return s;
    }

    /**
     * Constant names are matched after the config text is upper-cased and dashes become
     * underscores. "reset-warns" therefore maps to RESET_WARNS, while "random-tp" becomes
     * RANDOM_TP, which matches no constant and is logged as invalid.
     */
    public enum Action {
        BAN, KICK, MUTE, JAIL, UNBAN, UNMUTE, UNJAIL, RESET_WARNS, COMMAND, COMMAND_CONSOLE, MENU, LAUNCH, SCARE, RANDOMTP, WARN, IPBAN, BURN, CLEARCHAT, UNIPBAN, FREEZE, UNFREEZE, FREEZECHAT, UNFREEZECHAT, HISTORY, LOCKDOWN, NONE
    }

}
