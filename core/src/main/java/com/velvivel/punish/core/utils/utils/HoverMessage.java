/*
 * Converts legacy colour-coded text into chat components, gives every component one shared hover
 * event, and sends the same array to each player through the Spigot chat API.
 */
package com.velvivel.punish.core.utils.utils;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

/**
 * A chat line that shows a tooltip when hovered: create(text).tooltip(text).send(players).
 */
public class HoverMessage {

    private final String text;
    private String tooltip;

    private HoverMessage(String text) {
        this.text = text;
    }

    public static HoverMessage create(String text) {
        return new HoverMessage(text);
    }

    public HoverMessage tooltip(String text) {
        this.tooltip = text;
        return this;
    }

    public void send(Player... players) {
        BaseComponent[] components = TextComponent.fromLegacyText(text);
        HoverEvent hover = new HoverEvent(HoverEvent.Action.SHOW_TEXT, TextComponent.fromLegacyText(tooltip));
        // fromLegacyText can split the line into several components at colour changes, so each one
        // gets the hover to cover the whole line.
        for (BaseComponent component : components) {
            component.setHoverEvent(hover);
        }
        for (Player player : players) {
            player.spigot().sendMessage(components);
        }
    }
}
