/*
 * Gives access to one command's message texts in the commands configuration, all kept under
 * Commands.<name>. For each kind of output there is a has method that tells whether the key is set
 * and a get method that returns its string. The kinds are actionbar, chat message, title and
 * subtitle, each sent to the punisher or the target, plus broadcast, broadcast actionbar,
 * broadcast title and broadcast subtitle. Callers can test a has method first and send only the
 * outputs that are configured. Each has and get pair reads the same key.
 */
package com.velvivel.punish.core.utils.command;

import com.velvivel.punish.core.config.CommandsConfig;

import org.bukkit.configuration.file.FileConfiguration;

public class CommandMessageSettings {

    /**
     * Fetched once per instance when it is built, and every getter reads from this object.
     */
    FileConfiguration config = CommandsConfig.getConfig();
    String prefix = null;
    String name = null;

    public CommandMessageSettings(String name) {
        // For name ban the keys become Commands.ban.MESSAGE_TO_TARGET and so on; the trailing dot
        // lets each getter append its key name directly.
        this.prefix = "Commands." + name + ".";
        this.name = name;
    }


    /**
     * Pairs with getActionbarToPunisher; checking it first avoids handling a null string from the
     * getter.
     */
    public boolean hasActionbarToPunisher() {
        return this.config.isSet(this.prefix + "ACTIONBAR_TO_PUNISHER");
    }

    public boolean hasActionbarToTarget() {
        return this.config.isSet(this.prefix + "ACTIONBAR_TO_TARGET");
    }

    public boolean hasMessageToPunisher() {
        return this.config.isSet(this.prefix + "MESSAGE_TO_PUNISHER");
    }

    public boolean hasMessageToTarget() {
        return this.config.isSet(this.prefix + "MESSAGE_TO_TARGET");
    }

    /**
     * Broadcast, broadcast actionbar, broadcast title and broadcast subtitle are separate keys, so
     * each channel is switched on by its own entry.
     */
    public boolean hasBroadcast() {
        return this.config.isSet(this.prefix + "BROADCAST");
    }

    public boolean hasBroadcastActionbar() {
        return this.config.isSet(this.prefix + "BROADCAST_ACTIONBAR");
    }

    
    public boolean hasBroadcastTitle() {
        return this.config.isSet(this.prefix + "BROADCAST_TITLE");
    }

    public boolean hasBroadcastSubtitle() {
        return this.config.isSet(this.prefix + "BROADCAST_SUBTITLE");
    }

    public boolean hasTitleToPunisher() {
        return this.config.isSet(this.prefix + "TITLE_TO_PUNISHER");
    }

    public boolean hasTitleToTarget() {
        return this.config.isSet(this.prefix + "TITLE_TO_TARGET");
    }

    
    public boolean hasSubtitleToPunisher() {
        return this.config.isSet(this.prefix + "SUBTITLE_TO_PUNISHER");
    }

    public boolean hasSubtitleToTarget() {
        return this.config.isSet(this.prefix + "SUBTITLE_TO_TARGET");
    }


    /**
     * getString returns null for an absent key with no default, and turns a non-string scalar,
     * such as a number, into its text form.
     */
    public String getActionbarToPunisher() {
        return this.config.getString(this.prefix + "ACTIONBAR_TO_PUNISHER");
    }

    public String getActionbarToTarget() {
        return this.config.getString(this.prefix + "ACTIONBAR_TO_TARGET");
    }

    public String getMessageToPunisher() {
        return this.config.getString(this.prefix + "MESSAGE_TO_PUNISHER");
    }

    public String getMessageToTarget() {
        return this.config.getString(this.prefix + "MESSAGE_TO_TARGET");
    }

    public String getBroadcast() {
        return this.config.getString(this.prefix + "BROADCAST");
    }

    public String getBroadcastActionbar() {
        return this.config.getString(this.prefix + "BROADCAST_ACTIONBAR");
    }

    
    public String getBroadcastTitle() {
        return this.config.getString(this.prefix + "BROADCAST_TITLE");
    }

    public String getBroadcastSubtitle() {
        return this.config.getString(this.prefix + "BROADCAST_SUBTITLE");
    }

    public String getTitleToPunisher() {
        return this.config.getString(this.prefix + "TITLE_TO_PUNISHER");
    }

    public String getTitleToTarget() {
        return this.config.getString(this.prefix + "TITLE_TO_TARGET");
    }

    
    public String getSubtitleToPunisher() {
        return this.config.getString(this.prefix + "SUBTITLE_TO_PUNISHER");
    }

    public String getSubtitleToTarget() {
        return this.config.getString(this.prefix + "SUBTITLE_TO_TARGET");
    }



    /**
     * The raw command name passed in, without the Commands. prefix or the trailing dot.
     */
    public String getName() {
        return this.name;
    }
}
