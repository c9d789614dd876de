/*
 * Builds chest inventories for one configured punishment menu, reading its title, size, command,
 * permission, flags and contents from the configuration that MenuCache holds under the menu's
 * name. registerItems turns each key under Contents into a MenuItemConfig and stores it in
 * PunishmentCache by menu name and slot. open and createInventory later read those entries back,
 * so registration must run first for any menu with contents. Each item's name and lore pass
 * through server placeholders and then item placeholders, some lore is extended with the target's
 * punishment history, and slots left empty get an autofill item. open shows the result to the
 * player, rebuilding it on a repeating task for dynamic menus, while createInventory only returns
 * it.
 */
package com.velvivel.punish.core.cache;

import com.velvivel.punish.Punish;
import com.velvivel.punish.core.cache.PlayerState;
import com.velvivel.punish.core.cache.PunishmentCache;
import com.velvivel.punish.core.exceptions.PunishException;
import com.velvivel.punish.core.lang.Messages;
import com.velvivel.punish.core.player.PunishmentHistory;
import com.velvivel.punish.core.player.punishment.PunishmentData;
import com.velvivel.punish.core.utils.time.TimeUtils;
import com.velvivel.punish.core.utils.utils.ConsoleLog;
import com.velvivel.punish.core.utils.utils.MessageUtils;
import com.velvivel.punish.core.utils.utils.ServerUtils;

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
import org.bukkit.scheduler.BukkitRunnable;

public class PunishMenu {

    private String name;
    private int rows;
    private String title;

    private ItemStack[] items;
    private FileConfiguration config;

    /**
     * Leaves name and config unset, so only the public constructor yields an instance whose
     * getters have a configuration to read.
     */
    private PunishMenu() {}

    public PunishMenu(String name){
        this.name = name;
        // The configuration is looked up once here and kept; every getter below reads this object,
        // so the menu is only usable when MenuCache has a configuration for this name.
        this.config = MenuCache.getInstance().getMenu(name);
    }


    //Getters

    public String getName() {
        return name;
    }

    /**
     * Pair with hasCommand, since an unset Command path gives no string here.
     */
    public String getCommand() {
        return config.getString("Command");
    }

    public String getPermission(){
        return config.getString("Permission");
    }

    public boolean hasCommand() {
        return config.isSet("Command");
    }

    public boolean hasContents(){
        return config.isSet("Contents");
    }

    public boolean hasNoPermissionMessage(){
        return config.isSet("NoPermissionMessage");
    }

    public String getNoPermissionMessage(){
        return config.getString("NoPermissionMessage");
    }

    public boolean hasInvalidCommandMessage(){
        return config.isSet("InvalidCommandMessage");
    }
    public String getInvalidCommandMessage(){
        return config.getString("InvalidCommandMessage");
    }

    public boolean usesTarget(){
        // isSet guards the read, so the flag is false when the key is missing and true only for an
        // explicit true; usesReason follows the same rule.
        return config.isSet("UseTarget") && config.getBoolean("UseTarget");
    }

    public boolean usesReason(){
        return config.isSet("UseReason") && config.getBoolean("UseReason");
    }

    public boolean hasPermission(){
        return config.isSet("Permission");
    }

    public boolean hasAliases(){
        return config.isSet("Aliases");
    }

    public List<String> getAliases(){
        // Bukkit's getStringList gives an empty list when Aliases is unset or not a list, so
        // callers can iterate without a hasAliases check.
        return config.getStringList("Aliases");
    }

    public String getTitle(){
        // Only color codes are applied here; player and target placeholders in the title are
        // resolved later by parsePlaceholders in open and createInventory.
        return MessageUtils.colorize(config.getString("Title"));
    }

    public int getSize(){
        // Passed straight to Bukkit.createInventory, so it must be a slot count the server accepts
        // for a chest, such as 27 for three rows.
        return config.getInt("Size");
    }

    public boolean isDynamic(){
        // Inverted default: unless Dynamic holds a boolean, the menu counts as dynamic, so a
        // missing key or a string value both give true and only an explicit false makes it static.
        return !config.isBoolean("Dynamic") || config.getBoolean("Dynamic");
    }

    public ConfigurationSection getContents(){
        // Yields null when Contents is missing, which is why registerItems checks hasContents
        // before calling it.
        return  config.getConfigurationSection("Contents");
    }

    public int getRefreshTime(){
        // Seconds between rebuilds of a dynamic menu, 1 when unset; open multiplies it by 20 to
        // get server ticks.
        return config.isSet("RefreshTime") ? config.getInt("RefreshTime") : 1;
    }

    /**
     * Static menus are built once. Dynamic menus get a repeating sync task, registered per player
     * through PlayerState, that rebuilds the contents into this same inventory. The inventory is
     * opened in both cases.
     */
    public void open(Player player, OfflinePlayer target) {
        // The inventory is created with no holder; for dynamic menus this same object is captured
        // by the task below and refilled on every run.
        Inventory inventory = Bukkit.createInventory(null, getSize(), parsePlaceholders(getTitle(), player, target));
        // A menu without Contents opens empty and never reads PunishmentCache.
        if (!hasContents()) {
            player.openInventory(inventory);
            return;
        }
        if (!isDynamic()) {
            MenuItemConfig autofillItem = null;
            // Reads the entries registerItems stored for this menu, keyed by slot; each value is
            // looked up again by key from the same cache.
            for (int key : PunishmentCache.getEntries().get(getName()).keySet()) {
                MenuItemConfig item = PunishmentCache.getEntries().get(getName()).get(key);
                // Autofill entries are held back and placed only after all fixed items, so they
                // can see which slots remain empty; when several exist, the one visited last is
                // used.
                if (item.hasAutofill()) {
                    autofillItem = item;
                    continue;
                }
                ItemStack stack = item.buildStack();

                // Skull items with a head name get only a name and placeholder lore; the
                // %target_past5% expansion and the history block apply only to the branch below.
                if (item.hasHead() && item.hasHeadName()) {
                    SkullMeta skullMeta = item.getSkullMeta();
                    if (item.hasName()) {
                        skullMeta.setDisplayName(MessageUtils.colorize(replaceItemPlaceholders(item.getDisplayName(), item, player, target)));
                    }
                    if (item.hasLore()) {
                        List<String> lore = new ArrayList<>();
                        for (String line : item.getLore()) {
                            lore.add(MessageUtils.colorize(replaceItemPlaceholders(line, item, player, target)));
                        }
                        skullMeta.setLore(lore);
                    }
                    stack.setItemMeta(skullMeta);
                } else {
                    ItemMeta meta = item.getItemMeta();

                    if (item.hasName()) {
                        meta.setDisplayName(MessageUtils.colorize(replaceItemPlaceholders(item.getDisplayName(), item, player, target)));
                    }

                    // The list is created even without configured lore, so a history-index item
                    // can still receive history lines and setLore always gets a list.
                    List<String> lore = new ArrayList<>();
                    if (item.hasLore()) {
                        for (String line : item.getLore()) {
                            // A lore line containing %target_past5% is not added itself; instead
                            // each line from getRecentHistory for the target with a count of 5 is
                            // colorized and added in its place.
                            if (line.contains("%target_past5%")) {
                                line.replace("%target_past5%", "");
                                for (String printline : PunishmentHistory.getRecentHistory(target, 5)) {
                                    lore.add(MessageUtils.colorize(printline));
                                }
                                continue;
                            }
                            lore.add(MessageUtils.colorize(replaceItemPlaceholders(line, item, player, target)));
                        }
                    }
                    // History block: appends type, issuer, date, reason and duration of one
                    // punishment, separated by blank lines, after any configured lore.
                    if (item.hasHistoryIndex()) {
                        int index = 1;
                        // "latest" in any case maps to the number of recorded punishments, e.g. 4
                        // recorded gives index 4; a non-numeric value is logged and the default
                        // index 1 is used.
                        if (item.getHistoryIndex().equalsIgnoreCase("latest")) {
                            index = Punish.getPunishPlayer(target).getPunishments().size();
                        } else {
                            try {
                                index = Integer.parseInt(item.getHistoryIndex());
                            } catch (NumberFormatException e) {
                                ConsoleLog.log(item.getHistoryIndex() + " is not a number or is not recognized as a proper index.");
                            }
                        }
                        PunishmentData data = Punish.getPunishPlayer(target).getPunishment(index);
                        if (data != null) {
                            // Each label is its configured message prefix followed by the shared
                            // variable color, so every value printed after a label has the same
                            // color.
                            String type = Messages.historyType + Messages.historyVariableColor;
                            String issuedBy = Messages.historyIssuedBy + Messages.historyVariableColor;
                            String reason = Messages.historyReason + Messages.historyVariableColor;
                            String time = Messages.historyDuration + Messages.historyVariableColor;
                            String date = Messages.historyDate + Messages.historyVariableColor;
                            lore.add(MessageUtils.colorize(type + data.getType()));
                            lore.add(" ");
                            lore.add(MessageUtils.colorize(issuedBy + data.getPunisher()));
                            lore.add(" ");
                            lore.add(MessageUtils.colorize(date + data.getDate()));
                            lore.add(" ");
                            lore.add(MessageUtils.colorize(reason + data.getReason()));
                            lore.add(" ");
                            lore.add(MessageUtils.colorize(time + data.getDuration()));
                        } else {
                            // When nothing is found at the index, a single red line naming the
                            // configured index string replaces the whole block.
                            lore.add(MessageUtils.colorize("&cNo punishment found in index &b" + item.getHistoryIndex()));
                        }
                    }
                    meta.setLore(lore);
                    stack.setItemMeta(meta);
                }
                // Configured slots are 1-based: slot 1 goes to inventory index 0, and with Size 27
                // the accepted range is 1 to 27.
                int slot = item.getSlot();
                try {
                    // A slot of 0 or below is reported with a stack trace and only this item is
                    // skipped; the rest of the menu is still built.
                    if (slot - 1 < 0 && !item.hasAutofill()) throw new PunishException("Item SLOT cannot be < 0... " +
                            "Menu: "+getName()+". Item: "+item.getItemName());
                } catch (PunishException e) {
                    e.printStackTrace();
                    continue;
                }
                try {
                    // A slot above the size, e.g. 28 in a 27-slot menu, is reported the same way
                    // and the item skipped.
                    if (slot > inventory.getSize() && !item.hasAutofill()) throw new PunishException("Item SLOT cannot be > " + inventory.getSize() + "... " +
                            "Menu: " + getName() + ". Item: " + item.getItemName());
                } catch (PunishException e) {
                    e.printStackTrace();
                    continue;
                }
                inventory.setItem(slot - 1, stack);
            }
            // Fill every empty slot with the autofill item
            if (autofillItem != null) {
                // Walks from the last index down to 0 and fills only null slots, so fixed items
                // placed above are never overwritten.
                for (int i = inventory.getSize() - 1; i > -1; i--) {
                    if (inventory.getItem(i) == null) {
                        // A fresh stack is built for each empty slot, so no two slots share one
                        // ItemStack.
                        ItemStack item = autofillItem.buildStack();
                        ItemMeta meta = autofillItem.getItemMeta();
                        // In this method a slot is filled only when the autofill item has a name,
                        // and lore is applied only inside that case.
                        if (autofillItem.hasName()) {
                            meta.setDisplayName(MessageUtils.colorize(replaceItemPlaceholders(autofillItem.getDisplayName(), autofillItem, player, target)));
                            if (autofillItem.hasLore()) {
                                List<String> lore = new ArrayList<>();
                                for (String line : autofillItem.getLore()) {
                                    lore.add(MessageUtils.colorize(replaceItemPlaceholders(line, autofillItem, player, target)));
                                }
                                meta.setLore(lore);
                            }
                            item.setItemMeta(meta);
                            inventory.setItem(i, item);
                        }
                    }
                }
            }
        } else {
            // Dynamic menus rebuild their contents every refresh interval
            PlayerState.setTask(player, new BukkitRunnable() {
                // Each run rebuilds every fixed item from the cache and rewrites its slot, so
                // placeholders and history reflect current data; the timer starts with zero delay
                // and repeats every getRefreshTime()*20 ticks, e.g. RefreshTime 3 gives 60 ticks,
                // and PlayerState.setTask records it for this player.
                @Override
                public void run() {
                    // Reset on every run and found again while iterating, so a changed cache entry
                    // is picked up at the next refresh.
                    MenuItemConfig autofillItem = null;
                    for (int key : PunishmentCache.getEntries().get(getName()).keySet()) {
                        MenuItemConfig item = PunishmentCache.getEntries().get(getName()).get(key);
                        if (item.hasAutofill()) {
                            autofillItem = item;
                            continue;
                        }
                        // Stacks and metas come from the item config on each run instead of
                        // reusing the previous run's stack.
                        ItemStack stack = item.buildStack();
                        // Same item-building steps as the static branch above, applied on every
                        // refresh.
                        if (item.hasHead() && item.hasHeadName()) {
                            SkullMeta skullMeta = item.getSkullMeta();
                            if (item.hasName()) {
                                skullMeta.setDisplayName(MessageUtils.colorize(replaceItemPlaceholders(item.getDisplayName(), item, player, target)));
                            }
                            if (item.hasLore()) {
                                List<String> lore = new ArrayList<>();
                                for (String line : item.getLore()) {
                                    lore.add(MessageUtils.colorize(replaceItemPlaceholders(line, item, player, target)));
                                }
                                skullMeta.setLore(lore);
                            }
                            stack.setItemMeta(skullMeta);
                        } else {
                            ItemMeta meta = item.getItemMeta();
                            if (item.hasName()) {
                                meta.setDisplayName(MessageUtils.colorize(replaceItemPlaceholders(item.getDisplayName(), item, player, target)));
                            }
                            List<String> lore = new ArrayList<>();
                            if (item.hasLore()) {
                                for (String line : item.getLore()) {
                                    if (line.contains("%target_past5%")) {
                                        line.replace("%target_past5%", "");
                                        for (String printline : PunishmentHistory.getRecentHistory(target, 5)) {
                                            lore.add(MessageUtils.colorize(printline));
                                        }
                                        continue;
                                    }
                                    lore.add(MessageUtils.colorize(replaceItemPlaceholders(line, item, player, target)));
                                }
                            }
                            // The history lookup is repeated each run, so a newly recorded
                            // punishment shows up at the next refresh.
                            if (item.hasHistoryIndex()) {
                                int index = 1;
                                if (item.getHistoryIndex().equalsIgnoreCase("latest")) {
                                    index = Punish.getPunishPlayer(target).getPunishments().size();
                                } else {
                                    try {
                                        index = Integer.parseInt(item.getHistoryIndex());
                                    } catch (NumberFormatException e) {
                                        ConsoleLog.log(item.getHistoryIndex() + " is not a number or is not recognized as a proper index.");
                                    }
                                }
                                PunishmentData data = Punish.getPunishPlayer(target).getPunishment(index);
                                if (data != null) {
                                    String type = Messages.historyType + Messages.historyVariableColor;
                                    String issuedBy = Messages.historyIssuedBy + Messages.historyVariableColor;
                                    String reason = Messages.historyReason + Messages.historyVariableColor;
                                    String time = Messages.historyDuration + Messages.historyVariableColor;
                                    String date = Messages.historyDate + Messages.historyVariableColor;
                                    lore.add(MessageUtils.colorize(type + data.getType()));
                                    lore.add(" ");
                                    lore.add(MessageUtils.colorize(issuedBy + data.getPunisher()));
                                    lore.add(" ");
                                    lore.add(MessageUtils.colorize(date + data.getDate()));
                                    lore.add(" ");
                                    lore.add(MessageUtils.colorize(reason + data.getReason()));
                                    lore.add(" ");
                                    lore.add(MessageUtils.colorize(time + data.getDuration()));
                                } else {
                                    lore.add(MessageUtils.colorize("&cNo punishment found in index &b" + item.getHistoryIndex()));
                                }
                            }
                            meta.setLore(lore);
                            stack.setItemMeta(meta);
                        }
                        int slot = item.getSlot();
                        try {
                            if (slot - 1 < 0 && !item.hasAutofill()) throw new PunishException("Item SLOT cannot be < 0... " +
                                    "Menu: "+getName()+". Item: "+item.getItemName());
                        } catch (PunishException e) {
                            e.printStackTrace();
                            continue;
                        }
                        try {
                            if (slot > inventory.getSize() && !item.hasAutofill()) throw new PunishException("Item SLOT cannot be > " + inventory.getSize() + "... " +
                                    "Menu: "+getName()+". Item: "+item.getItemName());
                        } catch (PunishException e) {
                            e.printStackTrace();
                            continue;
                        }
                        // Overwrites whatever the slot held from the previous run.
                        inventory.setItem(slot - 1, stack);
                    }
                    // Fill every empty slot with the autofill item
                    if (autofillItem != null) {
                        // Only slots that are still null are filled, so after the first run the
                        // slots already holding an autofill stack keep the text rendered at that
                        // time.
                        for (int i = inventory.getSize() - 1; i > -1; i--) {
                            if (inventory.getItem(i) == null) {
                                ItemStack item = autofillItem.buildStack();
                                ItemMeta meta = autofillItem.getItemMeta();
                                if (autofillItem.hasName()) {
                                    meta.setDisplayName(MessageUtils.colorize(replaceItemPlaceholders(autofillItem.getDisplayName(), autofillItem, player, target)));
                                    if (autofillItem.hasLore()) {
                                        List<String> lore = new ArrayList<>();
                                        for (String line : autofillItem.getLore()) {
                                            lore.add(MessageUtils.colorize(replaceItemPlaceholders(line, autofillItem, player, target)));
                                        }
                                        meta.setLore(lore);
                                    }
                                    item.setItemMeta(meta);
                                    inventory.setItem(i, item);
                                }
                            }
                        }
                    }
                }
            }.runTaskTimer(Punish.getInstance(), 0L, (getRefreshTime()*20L)));
        }
        // Opened for both kinds of menu; for a dynamic menu the contents come from the task's runs
        // rather than from work done before this call.
        player.openInventory(inventory);
    }

    /**
     * Builds the same contents as the static branch of open for this player and target, once, and
     * returns the inventory without opening it or scheduling any refresh.
     */
    public Inventory createInventory(Player player, OfflinePlayer target){
        Inventory inventory = Bukkit.createInventory(null, getSize(), parsePlaceholders(getTitle(), player, target));
        // Without Contents the titled but empty inventory is returned and the cache is not read.
        if (!hasContents()) return inventory;
        MenuItemConfig autofillItem = null;
        for (int key : PunishmentCache.getEntries().get(getName()).keySet()) {
            MenuItemConfig item = PunishmentCache.getEntries().get(getName()).get(key);
            if (item.hasAutofill()) {
                autofillItem = item;
                continue;
            }
            ItemStack stack = item.buildStack();

            if (item.hasHead() && item.hasHeadName()) {
                SkullMeta skullMeta = item.getSkullMeta();
                if (item.hasName()) {
                    skullMeta.setDisplayName(MessageUtils.colorize(replaceItemPlaceholders(item.getDisplayName(), item, player, target)));
                }
                if (item.hasLore()) {
                    List<String> lore = new ArrayList<>();
                    for (String line : item.getLore()) {
                        lore.add(MessageUtils.colorize(replaceItemPlaceholders(line, item, player, target)));
                    }
                    skullMeta.setLore(lore);
                }
                stack.setItemMeta(skullMeta);
            } else {
                ItemMeta meta = item.getItemMeta();

                if (item.hasName()) {
                    meta.setDisplayName(MessageUtils.colorize(replaceItemPlaceholders(item.getDisplayName(), item, player, target)));
                }

                List<String> lore = new ArrayList<>();
                if (item.hasLore()) {
                    for (String line : item.getLore()) {
                        if (line.contains("%target_past5%")) {
                            line.replace("%target_past5%", "");
                            for (String printline : PunishmentHistory.getRecentHistory(target, 5)) {
                                lore.add(MessageUtils.colorize(printline));
                            }
                            continue;
                        }
                        lore.add(MessageUtils.colorize(replaceItemPlaceholders(line, item, player, target)));
                    }
                }
                if (item.hasHistoryIndex()) {
                    int index = 1;
                    if (item.getHistoryIndex().equalsIgnoreCase("latest")) {
                        index = Punish.getPunishPlayer(target).getPunishments().size();
                    } else {
                        try {
                            index = Integer.parseInt(item.getHistoryIndex());
                        } catch (NumberFormatException e) {
                            ConsoleLog.log(item.getHistoryIndex() + " is not a number or is not recognized as a proper index.");
                        }
                    }
                    PunishmentData data = Punish.getPunishPlayer(target).getPunishment(index);
                    if (data != null) {
                        String type = Messages.historyType + Messages.historyVariableColor;
                        String issuedBy = Messages.historyIssuedBy + Messages.historyVariableColor;
                        String reason = Messages.historyReason + Messages.historyVariableColor;
                        String time = Messages.historyDuration + Messages.historyVariableColor;
                        String date = Messages.historyDate + Messages.historyVariableColor;
                        lore.add(MessageUtils.colorize(type + data.getType()));
                        lore.add(" ");
                        lore.add(MessageUtils.colorize(issuedBy + data.getPunisher()));
                        lore.add(" ");
                        lore.add(MessageUtils.colorize(date + data.getDate()));
                        lore.add(" ");
                        lore.add(MessageUtils.colorize(reason + data.getReason()));
                        lore.add(" ");
                        lore.add(MessageUtils.colorize(time + data.getDuration()));
                    } else {
                        lore.add(MessageUtils.colorize("&cNo punishment found in index &b" + item.getHistoryIndex()));
                    }
                }
                meta.setLore(lore);
                stack.setItemMeta(meta);
            }
            int slot = item.getSlot();
            try {
                if (slot - 1 < 0 && !item.hasAutofill()) throw new PunishException("Item SLOT cannot be < 0... " +
                        "Menu: "+getName()+". Item: "+item.getItemName());
            } catch (PunishException e) {
                e.printStackTrace();
                continue;
            }
            try {
                if (slot > inventory.getSize() && !item.hasAutofill()) throw new PunishException("Item SLOT cannot be > " + inventory.getSize() + "... " +
                        "Menu: "+getName()+". Item: "+item.getItemName());
            } catch (PunishException e) {
                e.printStackTrace();
                continue;
            }
            inventory.setItem(slot - 1, stack);
        }
        // Fill every empty slot with the autofill item
        if (autofillItem != null) {
            for (int i = inventory.getSize() - 1; i > -1; i--) {
                if (inventory.getItem(i) == null) {
                    ItemStack item = autofillItem.buildStack();
                    ItemMeta meta = autofillItem.getItemMeta();
                    // Unlike open, the autofill stack goes into every empty slot whether or not it
                    // has a name; name and lore are each applied only when configured.
                    if (autofillItem.hasName()) {
                        meta.setDisplayName(MessageUtils.colorize(replaceItemPlaceholders(autofillItem.getDisplayName(), autofillItem, player, target)));
                    }
                    if (autofillItem.hasLore()) {
                        List<String> lore = new ArrayList<>();
                        for (String line : autofillItem.getLore()) {
                            lore.add(MessageUtils.colorize(replaceItemPlaceholders(line, autofillItem, player, target)));
                        }
                        meta.setLore(lore);
                    }
                    item.setItemMeta(meta);
                    inventory.setItem(i, item);
                }
            }
        }
        return inventory;
    }


    /**
     * Creates a MenuItemConfig for each direct key under Contents, since getKeys(false) skips
     * nested keys, and stores it in PunishmentCache under this menu's name and the item's
     * configured slot; open and createInventory depend on these entries.
     */
    public void registerItems(){
        if (!hasContents()) return;
        for (String itemName : getContents().getKeys(false)) {
            MenuItemConfig config = new MenuItemConfig(getName(), itemName);
            PunishmentCache.addEntry(getName(), config.getSlot(), config);
        }
    }

    /**
     * Resolves server placeholders for player and target first, then each %item_...% token only
     * when the item defines that property, so tokens for absent properties stay in the text as
     * written.
     */
    private String replaceItemPlaceholders(String input, MenuItemConfig item, Player player, OfflinePlayer target){
        String msg = ServerUtils.replacePlaceholders(input, player, target);
        // %item_id% becomes the item id and data joined by a colon, e.g. id 35 with data 14 gives
        // 35:14.
        if (item.hasId()){ msg = replace(msg, "%item_id%", String.valueOf(item.getItemId() + ":" + item.getData())); }
        if (item.hasName()){ msg = replace(msg, "%item_display_name%", item.getDisplayName()); }
        if (item.hasSlot()){ msg = replace(msg, "%item_slot%", String.valueOf(item.getSlot())); }
        if (item.hasAction()){ msg = replace(msg, "%item_action%", item.getAction()); }
        if (item.hasMessageToPunisher()){ msg = replace(msg, "%item_message_to_punisher%", item.getPunisherMessage()); }
        if (item.hasMessageToTarget()){ msg = replace(msg, "%item_message_to_target%", item.getTargetMessage()); }
        if (item.hasMenu()){ msg = replace(msg, "%item_menu%", item.getMenuPath()); }
        // %item_time_unformatted% keeps the raw time string, while %item_time% further down is
        // that string parsed by TimeUtils and reformatted as a duration.
        if (item.hasTime()){ msg = replace(msg, "%item_time_unformatted%", item.getTime()); }
        if (item.hasActionBar()){ msg = replace(msg, "%item_actionbar%", item.getActionBar()); }
        if (item.hasTitle()){ msg = replace(msg, "%item_title%", item.getTitle()); }
        // This token is gated on hasSubtitleToPunisher and filled from getSubtitle.
        if (item.hasSubtitleToPunisher()){ msg = replace(msg, "%item_subtitle%", item.getSubtitle()); }
        if (item.hasBanMessage()){ msg = replace(msg, "%item_ban_message%", item.getBanMessage()); }
        if (item.hasKickMessage()){ msg = replace(msg, "%item_kick_message%", item.getKickMessage()); }
        if (item.hasBroadcast()){ msg = replace(msg, "%item_broadcast%", item.getBroadcast()); }
        if (item.hasTime()){ msg = replace(msg, "%item_time%", TimeUtils.formatDuration(TimeUtils.parseTime(item.getTime()))); }
        if (item.hasPermission()){ msg = replace(msg, "%item_permission%", item.getPermission());}
        if (item.hasNoPermission()){ msg = replace(msg, "%item_perm_msg%", item.getNoPermission()); }
        return msg;
    }

    /**
     * Used only for menu titles; item text goes through replaceItemPlaceholders, which starts with
     * the same ServerUtils call.
     */
    private String parsePlaceholders(String input, Player player, OfflinePlayer target){
        return ServerUtils.replacePlaceholders(input, player, target);
    }

    /**
     * Returns input unchanged when the token is absent; otherwise String.replace swaps every
     * occurrence, e.g. "%item_slot% of %item_slot%" with 5 gives "5 of 5". input must be non-null,
     * and with must be non-null whenever the token is present.
     */
    public String replace(String input, String replace, String with){
        if (input.contains(replace)) return input.replace(replace, with);
        return input;
    }
}
