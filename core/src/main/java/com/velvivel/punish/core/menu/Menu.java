package com.velvivel.punish.core.menu;

import com.velvivel.punish.Punish;
import com.velvivel.punish.core.cache.MenuItemConfig;
import com.velvivel.punish.core.cache.PunishmentCache;
import com.velvivel.punish.core.exceptions.PunishException;
import com.velvivel.punish.core.lang.Messages;
import com.velvivel.punish.core.player.PunishmentHistory;
import com.velvivel.punish.core.player.punishment.PunishmentData;
import com.velvivel.punish.core.utils.utils.MessageUtils;
import com.velvivel.punish.core.utils.utils.ConsoleLog;
import com.velvivel.punish.core.util.helper.PlaceholderReplacer;
import com.velvivel.punish.core.utils.time.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * A menu reads all of its settings from the YAML configuration cached under its name, and its
 * items from the PunishmentCache entries filed under that same name.
 */
public class Menu {

    /**
     * MenuManager returns the cached configuration if there is one. Otherwise it loads the file
     * now and caches it.
     */
    public Menu(String name) {
        this.name = name;
        this.config = MenuManager.getInstance().getConfig(name);
    }

    private Menu() {

    }

    private String name;

    private FileConfiguration config;
    private int size;
    private String label;
    private ItemStack[] items;

    /**
     * Get the name of this Menu.
     */
    public String getName() {
        return this.name;
    }

    /*
     *
     * Default menu functions
     *
     */

    /**
     * Get the command required to open this menu.
     */
    public String getCommand() {
        return config.getString("Command");
    }

    /**
     * Get the permission required to use the command for opening this menu.
     */
    public String getPermission() {
        return config.getString("Permission");
    }

    /**
     * Determine whether the command has been setup for opening this menu.
     *
     * @return True if there is a command set for this menu.
     */
    public boolean hasCommand() {
        return config.isSet("Command");
    }

    public boolean hasContents() {
        return config.isSet("Contents");
    }

    /**
     * Determine whether a no-permission message is set for this menu.
     *
     * @return True if a no-permission message is set for this menu.
     */
    public boolean hasNoPermissionMessage() {
        return config.isSet("NoPermissionMessage");
    }

    public String getNoPermissionMessage() {
        return config.getString("NoPermissionMessage");
    }

    public boolean hasInvalidCommandMessage() {
        return config.isSet("InvalidCommandMessage");
    }

    public String getInvalidCommandMessage() {
        return config.getString("InvalidCommandMessage");
    }

    public boolean isUseTarget() {
        // An absent key counts as false, so a menu without UseTarget is opened without a target.
        return (config.isSet("UseTarget") && config.getBoolean("UseTarget"));
    }

    public boolean isUseReason() {
        return (config.isSet("UseReason") && config.getBoolean("UseReason"));
    }

    public boolean hasPermission() {
        return config.isSet("Permission");
    }

    public boolean hasAliases() {
        return config.isSet("Aliases");
    }

    public List<String> getAliases() {
        return config.getStringList("Aliases");
    }

    public String getTitle() {
        return MessageUtils.colorize(config.getString("Title"));
    }

    public int getSize() {
        // An absent Size reads as 0. Bukkit expects chest inventories to have a size that is a
        // multiple of 9, so every menu file needs this key.
        return config.getInt("Size");
    }

    public ConfigurationSection getContents() {
        return config.getConfigurationSection("Contents");
    }

    /**
     * Reads the PunishmentCache entry for this menu's name directly. When Contents is set, loadItems
     * must already have run for this menu. This builds the items the same way as buildInventory,
     * so changes to the item rules belong in both methods.
     */
    public void open(Player p, OfflinePlayer target) {
        // Title placeholders are resolved against both the viewer and the target.
        Inventory inv = Bukkit.createInventory(null, this.getSize(), applyPlaceholders(this.getTitle(), p, target));
        Menu menu = this;

        if (hasContents()) {
            // <--- Begin setting items for menu

            // Iterate through saved items in items cache
            for (int itemSlot : PunishmentCache.getEntries().get(this.getName()).keySet()) {

                // Get the MenuItem
                MenuItemConfig menuItem = PunishmentCache.getEntries().get(this.getName()).get(itemSlot);

                // Get the ItemStack
                ItemStack item = menuItem.buildStack();

                // Check if is skull
                if (menuItem.hasHead() && menuItem.hasHeadName()) {

                    ///////////////////////////////////////////
                    // Handle skull meta
                    ///////////////////////////////////////////

                    // Get the SkullMeta
                    SkullMeta meta = menuItem.getSkullMeta();

                    // Apply display name
                    if (menuItem.hasName()) meta.setDisplayName(MessageUtils.colorize(applyItemPlaceholders(menuItem.getDisplayName(), menuItem, p, target)));

                    // Apply lore
                    if (menuItem.hasLore()) {
                        // Skull lore only gets the normal placeholders. %target_past5% and the
                        // punishment index lines are handled only for non-skull items.
                        List<String> lore = new ArrayList<>();

                        // Apply placeholders to lore lines
                        for (String line : menuItem.getLore()) {
                            lore.add(MessageUtils.colorize(applyItemPlaceholders(line, menuItem, p, target)));
                        }
                        meta.setLore(lore);
                    }
                    item.setItemMeta(meta);

                } else {

                    ///////////////////////////////////////////
                    // Handle item meta
                    ///////////////////////////////////////////

                    // Get the ItemMeta from ItemStack
                    ItemMeta meta = menuItem.getItemMeta();

                    // Apply display name
                    if (menuItem.hasName()) meta.setDisplayName(MessageUtils.colorize(applyItemPlaceholders(menuItem.getDisplayName(), menuItem, p, target)));

                    // Apply lore
                    List<String> lore = new ArrayList<>();
                    // The lore list is always set on the meta further down, even when it is empty.
                    // Any lore already on the cached meta is therefore replaced.
                    if (menuItem.hasLore()) {
                        // Check if item should have last 5 punishments listed
                        for (String line : menuItem.getLore()) {
                            // A line holding %target_past5% is not added itself. Its place is
                            // taken by up to five recent history entries for the target, so any
                            // other text on that line is dropped.
                            if (line.contains("%target_past5%")) {
                                line.replace("%target_past5%", "");
                                for (String entry : PunishmentHistory.getRecentHistory(target, 5)) {
                                    lore.add(MessageUtils.colorize(entry));
                                }
                            } else {
                                // Apply placeholders to lore lines
                                lore.add(MessageUtils.colorize(applyItemPlaceholders(line, menuItem, p, target)));
                            }
                        }
                    }
                    if (menuItem.hasHistoryIndex()) {
                        // "latest" uses the size of the punishment list as the index, so a player
                        // with 3 punishments gets index 3. A value that is not a number logs a
                        // warning and the index stays at 1.
                        int index = 1;

                        // Determine if latest or another number
                        if (menuItem.getHistoryIndex().equalsIgnoreCase("latest")) {
                            index = Punish.getPunishPlayer(target).getPunishments().size();
                        } else {
                            // Convert to int
                            try {
                                index = Integer.parseInt(menuItem.getHistoryIndex());
                            } catch (NumberFormatException ex) {
                                ConsoleLog.warn(menuItem.getHistoryIndex() + " is not a number or is not recognized as a proper index.");
                            }
                        }

                        PunishmentData punishment = Punish.getPunishPlayer(target).getPunishment(index);
                        // With no punishment at the index, one line is shown that quotes the index
                        // text exactly as configured, such as "latest".
                        if (punishment != null) {
                            String punisherColor = Messages.historyIssuedBy + Messages.historyVariableColor;
                            String reasonColor = Messages.historyReason + Messages.historyVariableColor;
                            String durationColor = Messages.historyDuration + Messages.historyVariableColor;
                            String timeColor = Messages.expiryPrefix + Messages.historyVariableColor;
                            String dateColor = Messages.historyDate + Messages.historyVariableColor;
                            // The punishment block is appended after the configured lore. Its
                            // order is punisher, reason, date, duration and expiry, each followed
                            // by a " " spacer line except the last.
                            lore.add(MessageUtils.colorize(punisherColor + punishment.getPunisher()));
                            lore.add(" ");
                            lore.add(MessageUtils.colorize(reasonColor + punishment.getReason()));
                            lore.add(" ");
                            lore.add(MessageUtils.colorize(dateColor + punishment.getDate()));
                            lore.add(" ");
                            lore.add(MessageUtils.colorize(durationColor + punishment.getDuration()));
                            lore.add(" ");
                            lore.add(MessageUtils.colorize(timeColor + punishment.getExpiry()));
                        } else {
                            lore.add(MessageUtils.colorize("&cNo punishment found in index &b" + menuItem.getHistoryIndex()));
                        }

                    }
                    meta.setLore(lore);
                    item.setItemMeta(meta);
                }
                try {
                    // Slots in the menu file start at 1 and inventory indexes start at 0, so slot
                    // 1 goes to index 0. Out-of-range slots raise PunishException, which is caught
                    // below. That item is skipped with a stack trace and the loop carries on with
                    // the rest.
                    if (menuItem.getSlot()-1 < 0) {
                        throw new PunishException("Item SLOT cannot be < 0... Menu: " + menu.getName() + ". Item: " + menuItem.getItemName());
                    }
                    if (menuItem.getSlot() > inv.getSize()) {
                        throw new PunishException("Item SLOT cannot be > " + inv.getSize() + "... Menu: " + menu.getName() + ". Item: " + menuItem.getItemName());
                    }
                    // Add the item
                    inv.setItem(menuItem.getSlot() - 1, item);
                } catch (com.velvivel.punish.core.exceptions.PunishException e) {
                    e.printStackTrace();
                }
            }
        }

        // Open the inventory
        p.openInventory(inv);
    }

    /**
     * Builds the same inventory as open but returns it without showing it. Both methods must stay
     * in step.
     */
    public Inventory buildInventory(Player p, OfflinePlayer target) {

        Inventory inv = Bukkit.createInventory(null, this.getSize(), applyPlaceholders(this.getTitle(), p, target));
        Menu menu = this;
        // Requires loadItems to have filled the PunishmentCache entry for this menu's name whenever
        // Contents is set.
        if (hasContents()) {
            // <--- Begin setting items for menu

            // Iterate through saved items in items cache
            for (int itemSlot : PunishmentCache.getEntries().get(this.getName()).keySet()) {

                // Get the MenuItem
                MenuItemConfig menuItem = PunishmentCache.getEntries().get(this.getName()).get(itemSlot);

                // Get the ItemStack
                ItemStack item = menuItem.buildStack();

                // Check if is skull
                if (menuItem.hasHead() && menuItem.hasHeadName()) {

                    ///////////////////////////////////////////
                    // Handle skull meta
                    ///////////////////////////////////////////

                    // Get the SkullMeta
                    SkullMeta meta = menuItem.getSkullMeta();

                    // Apply display name
                    if (menuItem.hasName()) meta.setDisplayName(MessageUtils.colorize(applyItemPlaceholders(menuItem.getDisplayName(), menuItem, p, target)));

                    // Apply lore
                    if (menuItem.hasLore()) {
                        List<String> lore = new ArrayList<>();

                        // Apply placeholders to lore lines
                        for (String line : menuItem.getLore()) {
                            lore.add(MessageUtils.colorize(applyItemPlaceholders(line, menuItem, p, target)));
                        }
                        meta.setLore(lore);
                    }
                    item.setItemMeta(meta);

                } else {

                    ///////////////////////////////////////////
                    // Handle item meta
                    ///////////////////////////////////////////

                    // Get the ItemMeta from ItemStack
                    ItemMeta meta = menuItem.getItemMeta();

                    // Apply display name
                    if (menuItem.hasName()) meta.setDisplayName(MessageUtils.colorize(applyItemPlaceholders(menuItem.getDisplayName(), menuItem, p, target)));

                    // Apply lore
                    List<String> lore = new ArrayList<>();
                    if (menuItem.hasLore()) {
                        // Check if item should have last 5 punishments listed
                        for (String line : menuItem.getLore()) {
                            if (line.contains("%target_past5%")) {
                                line.replace("%target_past5%", "");
                                for (String entry : PunishmentHistory.getRecentHistory(target, 5)) {
                                    lore.add(MessageUtils.colorize(entry));
                                }
                            } else {
                                // Apply placeholders to lore lines
                                lore.add(MessageUtils.colorize(applyItemPlaceholders(line, menuItem, p, target)));
                            }
                        }
                    }
                    if (menuItem.hasHistoryIndex()) {
                        int index = 1;

                        // Determine if latest or another number
                        if (menuItem.getHistoryIndex().equalsIgnoreCase("latest")) {
                            index = Punish.getPunishPlayer(target).getPunishments().size();
                        } else {
                            // Convert to int
                            try {
                                index = Integer.parseInt(menuItem.getHistoryIndex());
                            } catch (NumberFormatException ex) {
                                ConsoleLog.warn(menuItem.getHistoryIndex() + " is not a number or is not recognized as a proper index.");
                            }
                        }

                        PunishmentData punishment = Punish.getPunishPlayer(target).getPunishment(index);
                        if (punishment != null) {
                            String punisherColor = Messages.historyIssuedBy + Messages.historyVariableColor;
                            String reasonColor = Messages.historyReason + Messages.historyVariableColor;
                            String durationColor = Messages.historyDuration + Messages.historyVariableColor;
                            String timeColor = Messages.expiryPrefix + Messages.historyVariableColor;
                            String dateColor = Messages.historyDate + Messages.historyVariableColor;
                            lore.add(MessageUtils.colorize(punisherColor + punishment.getPunisher()));
                            lore.add(" ");
                            lore.add(MessageUtils.colorize(reasonColor + punishment.getReason()));
                            lore.add(" ");
                            lore.add(MessageUtils.colorize(dateColor + punishment.getDate()));
                            lore.add(" ");
                            lore.add(MessageUtils.colorize(durationColor + punishment.getDuration()));
                            lore.add(" ");
                            lore.add(MessageUtils.colorize(timeColor + punishment.getExpiry()));
                        } else {
                            lore.add(MessageUtils.colorize("&cNo punishment found in index &b" + menuItem.getHistoryIndex()));
                        }

                    }
                    meta.setLore(lore);
                    item.setItemMeta(meta);
                }
                try {
                    if (menuItem.getSlot()-1 < 0) {
                        throw new PunishException("Item SLOT cannot be < 0... Menu: " + menu.getName() + ". Item: " + menuItem.getItemName());
                    }
                    if (menuItem.getSlot() > inv.getSize()) {
                        throw new PunishException("Item SLOT cannot be > " + inv.getSize() + "... Menu: " + menu.getName() + ". Item: " + menuItem.getItemName());
                    }
                    // Add the item
                    inv.setItem(menuItem.getSlot() - 1, item);
                } catch (PunishException e) {
                    e.printStackTrace();
                }
            }

        }
        return inv;
    }

    /**
     * Creates one MenuItemConfig for each top-level key under Contents. Each one is filed in PunishmentCache
     * under the menu name and the item's own slot, which is what open and buildInventory iterate
     * over. Menus without Contents add nothing.
     */
    public void loadItems() {
        if (!hasContents()) return;
        for (String itemName : this.getContents().getKeys(false)) {
            MenuItemConfig menuItem = new MenuItemConfig(this.getName(), itemName);
            PunishmentCache.addEntry(this.getName(), menuItem.getSlot(), menuItem);
        }
    }

    /**
     * Apply placeholders from the MenuItemConfig
     */
    private String applyItemPlaceholders(String str, MenuItemConfig menuItem, Player player, OfflinePlayer target) {

        // General player and target placeholders are replaced first, then the item-specific ones.
        // Each item placeholder is replaced only when the item has the matching setting, so a
        // placeholder whose setting is missing stays in the text as written.
        String s = PlaceholderReplacer.replacePlaceholders(str, player, target);

        if (menuItem.hasId()) {
            s = replaceText(s, "%item_id%", String.valueOf(menuItem.getItemId() + ":" + menuItem.getData()));
        }
        if (menuItem.hasName()) {
            s = replaceText(s, "%item_display_name%", menuItem.getDisplayName());
        }
        if (menuItem.hasSlot()) {
            s = replaceText(s, "%item_slot%", String.valueOf(menuItem.getSlot()));
        }
        if (menuItem.hasAction()) {
            s = replaceText(s, "%item_action%", menuItem.getAction());
        }
        if (menuItem.hasMessageToPunisher()) {
            s = replaceText(s, "%item_message_to_punisher%", menuItem.getPunisherMessage());
        }
        if (menuItem.hasMessageToTarget()) {
            s = replaceText(s, "%item_message_to_target%", menuItem.getTargetMessage());
        }
        if (menuItem.hasMenu()) {
            s = replaceText(s, "%item_menu%", menuItem.getMenuPath());
        }
        if (menuItem.hasTime()) {
            s = replaceText(s, "%item_time_unformatted%", menuItem.getTime());
        }
        if (menuItem.hasActionBar()) {
            s = replaceText(s, "%item_actionbar%", menuItem.getActionBar());
        }
        if (menuItem.hasTitle()) {
            s = replaceText(s, "%item_title%", menuItem.getTitle());
        }
        if (menuItem.hasSubtitle()) {
            s = replaceText(s, "%item_subtitle%", menuItem.getSubtitle());
        }
        if (menuItem.hasBanMessage()) {
            s = replaceText(s, "%item_ban_message%", menuItem.getBanMessage());
        }
        if (menuItem.hasKickMessage()) {
            s = replaceText(s, "%item_kick_message%", menuItem.getKickMessage());
        }
        if (menuItem.hasBroadcast()) {
            s = replaceText(s, "%item_broadcast%", menuItem.getBroadcast());
        }
        if (menuItem.hasTime()) {
            // The configured time string is parsed and then formatted for display.
            // %item_time_unformatted% above shows the raw text instead.
            s = replaceText(s, "%item_time%", TimeUtils.formatDuration(TimeUtils.parseTime(menuItem.getTime())));
        }
        if (menuItem.hasPermission()) {
            s = replaceText(s, "%item_permission%", menuItem.getPermission());
        }
        if (menuItem.hasNoPermission()) {
            s = replaceText(s, "%item_perm_msg%", menuItem.getNoPermission());
        }

        return s;
    }

    /**
     * Parses the string for standard Punish placeholders
     * and replaces them if found.
     *
     * @param str           The string to replace placeholders in
     * @param commandSender The player viewing the menu
     * @param player        The target player
     * @return The string with formatting
     */
    private String applyPlaceholders(String str, Player commandSender, OfflinePlayer player) {
        return PlaceholderReplacer.replacePlaceholders(str, commandSender, player);
    }

    /**
     * String.replace swaps every occurrence, not only the first. When the text is absent, the same
     * string is returned.
     */
    public String replaceText(String string, String find, String replace) {
        if (string.contains(find)) {
            return string.replace(find, replace);
        }
        return string;
    }
}
