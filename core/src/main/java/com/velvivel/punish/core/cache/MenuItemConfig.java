/*
 * Turns one entry of a menu's cached YAML config into an item definition held in memory. The
 * constructor gets the menu's FileConfiguration from MenuCache and copies each key under the
 * item's path into a field. It then builds the ItemStack and its meta from ID, DATA, HEAD and
 * PLAYERHEADNAME. Callers use buildStack to get the stack with its meta applied, and the getters
 * for the punishment texts, commands and permissions. The has methods and getBroadcastSound read
 * the stored config on every call, while the other getters return values copied once during
 * construction.
 */
package com.velvivel.punish.core.cache;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

import com.velvivel.punish.core.enchantments.CustomEnchantment;
import com.velvivel.punish.core.utils.utils.ConsoleLog;

public class MenuItemConfig
{
    private String menuName;
    private String itemName;
    /**
     * Created once in the constructor; buildStack only writes meta onto it and returns it.
     */
    private ItemStack itemStack;
    private ItemMeta itemMeta;
    /**
     * Numeric ID passed to Material.getMaterial(int); stays 0 when ID is absent.
     */
    private int itemId;
    /**
     * Used as the data byte only when the DATA key exists, so the 0 default never reaches the
     * stack by itself.
     */
    private int data;
    private String displayName;
    private String subName;
    private List<String> lore;
    private int slot;
    private String historyIndex;

    private String action;
    private String punisherMessage, targetMessage, menuPath;
    private List<String> commands;

    private String time;
    private String actionBar;
    private String title, subtitle, banMessage, kickMessage, broadcast, broadcastActionBar, broadcastTitle, broadcastSubtitle, muteMessage;
    private String punisherActionBar, punisherTitle, punisherSubtitle;

    private String headName;

    private String permission, noPermission, broadcastPermission;

    private int buyPrice, sellPrice;

    private boolean autofill;

    //Cache
    private FileConfiguration config;
    /**
     * Root of every key lookup, such as "Contents.ban"; each has and load method appends ".KEY" to
     * it.
     */
    private String path;

    private boolean head;
    /**
     * The constructor assigns exactly one of skullMeta and itemMeta, depending on HEAD and
     * PLAYERHEADNAME.
     */
    private SkullMeta skullMeta;

    private boolean glow;

    /**
     * Being private, it leaves the (menuName, itemName) constructor as the only way to create an
     * instance, so config and path are always filled.
     */
    private MenuItemConfig(){

    }

    /**
     * Reads every value from the menu's cached config under "Contents.<itemName>", so item "ban"
     * reads keys such as "Contents.ban.ID" and "Contents.ban.LORE". The path must be set before
     * any load or has call.
     */
    public MenuItemConfig(String menuName, String itemName){
        this.menuName = menuName;
        this.itemName = itemName;
        // The reference is kept, so every later has call and getBroadcastSound reads this same
        // config object.
        this.config = MenuCache.getInstance().getMenu(menuName);
        this.path = "Contents." + itemName;
        // Keys that are absent leave their field at its default: null for text and lists, 0 for
        // numbers, false for flags.
        loadPermission();
        loadNoPermission();
        validateHead();
        // The head name and the ID and DATA values must be loaded here, because the stack below is
        // built from them.
        loadHeadName();
        loadHead();
        loadId();
        loadData();
        loadName();
        loadSlot();
        loadLore();
        loadHistoryIndex();

        // hasHead reads the HEAD value, so "HEAD: false" builds an ordinary item.
        if(!hasHead()){
            // A present DATA key selects the three-argument constructor. For example, ID 35 with
            // DATA 14 gives the material for ID 35, amount 1, data byte 14.
            if(hasData()){
                // The numeric ID is looked up as a Material. An unknown ID gives null and falls
                // back to Stone with a console warning, so a bad config never stops the menu from
                // loading.
                if(Material.getMaterial(getItemId()) != null){
                    // DATA is cast to byte, so values outside -128..127 wrap around; 300 becomes
                    // 44.
                    this.itemStack = new ItemStack(Material.getMaterial(getItemId()), 1, (byte) getData());
                } else {
                    this.itemStack = new ItemStack(Material.STONE);
                    ConsoleLog.log("&cID for item '&b" + getItemName() + "&c' in menu '&b" + getMenuName() + "&c' is not a real Material! Item will appear as Stone until corrected!");
                }
            } else {
                // Same lookup as the data branch, but without a data byte.
                if(Material.getMaterial(getItemId()) != null) {
                    this.itemStack = new ItemStack(Material.getMaterial(getItemId()));
                } else {
                    this.itemStack = new ItemStack(Material.STONE);
                    ConsoleLog.log("&cID for item '&b" + getItemName() + "&c' in menu '&b" + getMenuName() + "&c' is not a real Material! Item will appear as Stone until corrected!");
                }
            }
            // Bukkit hands out a copy of the meta here, so changes made to itemMeta reach the
            // stack only when buildStack sets it back.
            this.itemMeta = itemStack.getItemMeta();

        }
        else {
            // Damage value 3 selects the player-head variant of SKULL_ITEM.
            this.itemStack = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
            if(hasHeadName()){
                // With an owner name only skullMeta is set and itemMeta stays null. Without a name
                // only itemMeta is set. buildStack relies on this split.
                this.skullMeta = (SkullMeta) itemStack.getItemMeta();
                // The owner is set on skullMeta, not on the stack; it reaches the stack when
                // buildStack calls setItemMeta.
                this.skullMeta.setOwner(getHeadName());
            } else {
                this.itemMeta = itemStack.getItemMeta();
            }

        }

        // These texts and actions do not affect the stack, so they are loaded after it is built.
        loadBroadcastTitle();
        loadBroadcastActionBar();
        loadBroadcastSubtitle();
        loadAction();
        loadCommands();
        loadMenuPath();
        loadPunisherMessage();
        loadTargetMessage();
        loadTime();
        loadActionBar();
        loadTitle();
        loadSubtitle();
        loadBanMessage();
        loadKickMessage();
        loadBroadcast();
        loadMuteMessage();

        loadPunisherActionBar();
        loadPunisherTitle();
        loadPunisherSubtitle();
        loadBroadcastPermission();

        // Runs last. It only copies GLOW into the glow field and leaves the meta alone, because
        // buildStack adds the enchantment.
        applyGlow();
    }

    private void validateHead() {
        if(hasHead()){
            return;
        }
    }

    public String getMenuName() {
        return menuName;
    }

    /**
     * Returns 0 when DATA is absent; hasData tells that apart from an explicit 0.
     */
    public int getData() {
        return data;
    }

    public String getItemName() {
        return itemName;
    }

    /**
     * Returns the same ItemStack instance on every call, so every caller shares it and sees any
     * later change made here.
     */
    public ItemStack buildStack(){
        // This reads the GLOW value. The enchant is added to the meta the stack uses (skullMeta
        // for a head with an owner) before that meta is set on the stack, which copies it.
        if(isGlowEnabled()){
            // A new CustomEnchantment is created on each call where GLOW is true.
            CustomEnchantment customEnchantment = new CustomEnchantment(99);
            (hasHead() && hasHeadName() ? this.skullMeta : this.itemMeta).addEnchant(customEnchantment, 1, false);
        }
        // Skull items with an owner take skullMeta, because itemMeta is null for them.
        if(hasHead() && hasHeadName()){
            this.itemStack.setItemMeta(skullMeta);
        }
        else this.itemStack.setItemMeta(itemMeta);
        return this.itemStack;
    }

    public ItemMeta getItemMeta() {
        return itemMeta;
    }

    public SkullMeta getSkullMeta() {
        return skullMeta;
    }

    public int getItemId() {
        return itemId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getSubName() {
        return subName;
    }

    /**
     * Null, not an empty list, when LORE is absent; check hasLore first.
     */
    public List<String> getLore() {
        return lore;
    }

    public String getAction() {
        return action;
    }

    public String getPunisherMessage() {
        return punisherMessage;
    }

    public String getTargetMessage() {
        return targetMessage;
    }

    public String getMenuPath() {
        return menuPath;
    }

    /**
     * Null when COMMANDS is absent; hasCommands tells the two cases apart.
     */
    public List<String> getCommands() {
        return commands;
    }

    public String getMuteMessage() {
        return muteMessage;
    }

    public String getPermission() {
        return permission;
    }

    public String getNoPermission() {
        return noPermission;
    }

    /**
     * Returned as the raw config text; nothing here parses it into a duration.
     */
    public String getTime() {
        return time;
    }

    public String getKickMessage() {
        return kickMessage;
    }

    public String getBroadcast() {
        return broadcast;
    }

    public String getBanMessage() {
        return banMessage;
    }

    public String getActionBar() {
        return actionBar;
    }

    public String getTitle() {
        return title;
    }

    public int getSlot() {
        return slot;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getPunisherSubtitle() {
        return punisherSubtitle;
    }

    public String getPunisherTitle() {
        return punisherTitle;
    }

    public String getPunisherActionBar() {
        return punisherActionBar;
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public String getPath() {
        return path;
    }

    /**
     * Each has method tests key presence only, not the value, so a key set to false or an empty
     * text still counts.
     */
    public boolean hasBroadcast(){
        return config.isSet(path + ".BROADCAST");
    }
    public boolean hasAction(){
        return config.isSet(path + ".ACTION");
    }
    /**
     * Unlike the other has methods, this reads the boolean value, so an absent HEAD and "HEAD:
     * false" both give false.
     */
    public boolean hasHead(){
        return config.getBoolean(path + ".HEAD");
    }
    public boolean hasMessageToPunisher(){
        return config.isSet(path + ".MESSAGE_TO_PUNISHER");
    }
    public boolean hasMessageToTarget(){
        return config.isSet(path + ".MESSAGE_TO_TARGET");
    }
    public boolean hasMenu(){
        return config.isSet(path + ".MENU");
    }
    /**
     * Decides which ItemStack constructor runs, so "DATA: 0" still takes the data branch and
     * passes byte 0.
     */
    public boolean hasData(){
        return config.isSet(path + ".DATA");
    }
    public boolean hasActionBar(){
        return config.isSet(path + ".ACTIONBAR");
    }
    public boolean hasActionBarToPunisher(){
        return config.isSet(path + ".ACTIONBAR_TO_PUNISHER");
    }
    public boolean hasCommands(){
        return config.isSet(path +".COMMANDS");
    }
    public boolean hasTime(){
        return config.isSet(path + ".TIME");
    }
    public boolean hasBanMessage(){
        return config.isSet(path + ".BAN_MESSAGE");
    }
    public boolean hasKickMessage(){
        return config.isSet(path + ".KICK_MESSAGE");
    }
    public boolean hasTitle(){
        return config.isSet(path + ".TITLE");
    }
    public boolean hasSubtitleToPunisher(){
        return config.isSet(path + ".SUBTITLE_TO_PUNISHER");
    }
    public boolean hasTitleToPunisher(){
        return config.isSet(path + ".TITLE_TO_PUNISHER");
    }
    public boolean hasSubtitle(){
        return config.isSet(path + ".SUBTITLE");
    }
    public boolean hasSlot(){
        return config.isSet(path + ".SLOT");
    }

    public boolean hasName(){
        return config.isSet(path + ".NAME");
    }
    public boolean hasLore(){
        return config.isSet(path + ".LORE");
    }
    public boolean hasNoPermission(){
        return config.isSet(path + ".NO_PERMISSION");
    }
    public boolean hasId(){
        return config.isSet(path + ".ID");
    }

    public boolean hasBroadcastPermission(){
        return config.isSet(path + ".BROADCAST_PERM");
    }
    public boolean hasMuteMessage() {
        return config.isSet(path + ".MUTE_MESSAGE");
    }
    public boolean hasPermission() {
        return config.isSet(path + ".PERMISSION");
    }


    /**
     * If LORE is set but is not a list, Bukkit's getStringList returns an empty list rather than
     * null.
     */
    private void loadLore(){
        if(config.isSet(path + ".LORE"))
            lore = config.getStringList(path + ".LORE");
    }
    private void loadId(){
        if(config.isSet(path + ".ID"))
            itemId = readInt(path + ".ID");
    }
    /**
     * A DATA value that is set but not numeric still passes isSet, so getInt's default of 0 is
     * stored.
     */
    private void loadData(){
        if(config.isSet(path + ".DATA"))
            data = readInt(path + ".DATA");
    }
    private void loadName(){
        if(config.isSet(path + ".NAME"))
            displayName = readString(path + ".NAME");
    }
    private void loadAction(){
        if(config.isSet(path+".ACTION"))
            action = readString(path + ".ACTION");
    }
    /**
     * Calling getString directly gives the same result as readString; both read the full key.
     */
    private void loadPunisherMessage(){
        if(config.isSet(path +".MESSAGE_TO_PUNISHER"))
            punisherMessage = config.getString(path + ".MESSAGE_TO_PUNISHER");
    }
    private void loadMenuPath(){
        if(config.isSet(path +".MENU"))
            menuPath = config.getString(path+".MENU");
    }
    private void loadTargetMessage(){
        if(config.isSet(path +".MESSAGE_TO_TARGET"))
            targetMessage = config.getString(path + ".MESSAGE_TO_TARGET");
    }
    private void loadCommands(){
        if(config.isSet(path +".COMMANDS"))
            commands = config.getStringList(path+".COMMANDS");
    }
    private void loadTime(){
        if(config.isSet(path+".TIME"))
            time = config.getString(path+".TIME");
    }
    private void loadActionBar(){
        if(config.isSet(path+".ACTIONBAR"))
            actionBar = config.getString(path+".ACTIONBAR");
    }
    private void loadTitle(){
        if(config.isSet(path+".TITLE"))
            title = config.getString(path+".TITLE");
    }
    private void loadSubtitle(){
        if(config.isSet(path+".SUBTITLE"))
            subtitle = config.getString(path+".SUBTITLE");
    }
    private void loadPunisherActionBar(){
        if(config.isSet(path+".ACTIONBAR_TO_PUNISHER"))
            punisherActionBar = config.getString(path+".ACTIONBAR_TO_PUNISHER");
    }
    private void loadPunisherTitle(){
        if(config.isSet(path+".TITLE_TO_PUNISHER"))
            punisherTitle = config.getString(path+".TITLE_TO_PUNISHER");
    }
    private void loadPunisherSubtitle(){
        if(config.isSet(path+".SUBTITLE_TO_PUNISHER"))
            punisherSubtitle = config.getString(path+".SUBTITLE_TO_PUNISHER");
    }
    /**
     * An absent SLOT leaves slot at 0.
     */
    private void loadSlot(){
        if(config.isSet(path + ".SLOT"))
            slot = config.getInt(path + ".SLOT");
    }
    private void loadBanMessage(){
        if(config.isSet(path+".BAN_MESSAGE"))
            banMessage = config.getString(path+".BAN_MESSAGE");
    }
    private void loadKickMessage(){
        if(config.isSet(path+".KICK_MESSAGE"))
            kickMessage = config.getString(path+".KICK_MESSAGE");
    }
    private void loadBroadcast(){
        if(config.isSet(path+".BROADCAST"))
            broadcast = config.getString(path+".BROADCAST");
    }
    private void loadMuteMessage(){
        if(config.isSet(path+".MUTE_MESSAGE"))
            muteMessage = config.getString(path+".MUTE_MESSAGE");
    }
    /**
     * The boolean read here is stored in head; the stack choice reads the same value through
     * hasHead.
     */
    private void loadHead(){
        if(config.isSet(path+".HEAD"))
            head = config.getBoolean(path+".HEAD");
    }
    private void loadPermission(){
        // PERMISSION and NO_PERMISSION are read before the stack is built and do not depend on it.
        if(hasPermission())
            permission = config.getString(path + ".PERMISSION");
    }
    private void loadNoPermission(){
        if(hasNoPermission())
            noPermission = config.getString(path + ".NO_PERMISSION");
    }

    /**
     * The parameter shadows the path field, so callers pass the full key, such as path + ".NAME".
     */
    private String readString(String path){
        return config.getString(path);
    }
    private int readInt(String path){
        return config.getInt(path);
    }

    public String getHeadName() {
        return headName;
    }
    public boolean hasHeadName(){
        return config.isSet(path + ".PLAYERHEADNAME");
    }
    /**
     * Being public, it can be called again later. It overwrites headName only when PLAYERHEADNAME
     * is set, and otherwise keeps any earlier value.
     */
    public void loadHeadName(){
        if(hasHeadName()){
            headName = config.getString(path + ".PLAYERHEADNAME");
        }
    }

    public boolean hasBroadcastActionBar(){
        return config.isSet(path + ".BROADCAST_ACTIONBAR");
    }

    public String getBroadcastActionBar() {
        return broadcastActionBar;
    }

    private void loadBroadcastActionBar(){
        if(hasBroadcastActionBar())
            broadcastActionBar = config.getString(path + ".BROADCAST_ACTIONBAR");
    }

    public boolean hasBroadcastTitle(){
        return config.isSet(path + ".BROADCAST_TITLE");
    }

    public String getBroadcastTitle() {
        return broadcastTitle;
    }

    private void loadBroadcastTitle(){
        if(hasBroadcastTitle())
            broadcastTitle = config.getString(path + ".BROADCAST_TITLE");
    }

    public boolean hasBroadcastSubtitle(){
        return config.isSet(path + ".BROADCAST_SUBTITLE");
    }

    public String getBroadcastSubtitle() {
        return broadcastSubtitle;
    }

    private void loadBroadcastSubtitle(){
        if(hasBroadcastSubtitle())
            broadcastSubtitle = config.getString(path + ".BROADCAST_SUBTITLE");
    }

    public boolean hasBuy(){
        return config.isSet(path + ".BUY");
    }

    public boolean hasSell(){
        return config.isSet(path + ".SELL");
    }

    /**
     * Stores the GLOW value in glow and always returns false.
     */
    public boolean applyGlow(){
        if(isGlowEnabled()){
            // This runs only when GLOW is true, so glow ends up true or stays false.
            this.glow = config.getBoolean(path + ".GLOW");
        }
        return false;
    }

    /**
     * Reads the config on every call instead of the glow field; an absent or non-boolean GLOW
     * gives false.
     */
    public boolean isGlowEnabled(){
        return config.getBoolean(path + ".GLOW");
    }

    /**
     * A SELL value that is not numeric is stored as getInt's default of 0.
     */
    private void loadSellPrice(){
        if(hasSell())
            sellPrice = config.getInt(path + ".SELL");
    }
    private void loadBuyPrice(){
        // A BUY value that is not numeric is stored as getInt's default of 0.
        if(hasBuy())
            buyPrice = config.getInt(path + ".BUY");
    }

    public int getSellPrice() {
        return sellPrice;
    }

    public int getBuyPrice() {
        return buyPrice;
    }

    public boolean isAutofill() {
        return autofill;
    }

    public boolean hasAutofill(){
        return config.isSet(path + ".AUTOFILL");
    }

    /**
     * An absent AUTOFILL leaves autofill false.
     */
    private void loadAutofill(){
        if(hasAutofill())
            this.autofill = config.getBoolean(path + ".AUTOFILL");
    }

    private void loadBroadcastPermission(){
        if(hasBroadcastPermission())
            broadcastPermission = config.getString(path + ".BROADCAST_PERM");
    }

    public String getBroadcastPermission() {
        return broadcastPermission;
    }

    public boolean hasHistoryIndex(){
        return config.isSet(path + ".HISTORY_INDEX");
    }

    /**
     * Stored as text, so a numeric index such as 3 comes back through getString in its text form,
     * "3".
     */
    private void loadHistoryIndex(){
        if(hasHistoryIndex())
            historyIndex = config.getString(path + ".HISTORY_INDEX");
    }

    public String getHistoryIndex() {
        return historyIndex;
    }

    public boolean hasBroadcastSound(){
        return config.isSet(path + ".BROADCAST_SOUND");
    }

    /**
     * Unlike the other getters, this reads the config on every call; it returns null when
     * BROADCAST_SOUND is absent.
     */
    public String getBroadcastSound() {
        return config.getString(path + ".BROADCAST_SOUND");
    }
}
