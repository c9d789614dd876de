/*
 * Derives the version-specific package names from the running server's class, looks up the
 * CraftPlayer, title packet and chat serializer classes by name, and writes title packets straight
 * to the player's connection. Text passes through toJson to become a JSON chat component before it
 * is serialized. Each send call repeats the whole lookup, and the title and subtitle are fixed at
 * construction.
 */
package com.velvivel.punish.core.title;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Sends a title, and optionally a subtitle, through 1.8 PacketPlayOutTitle packets by reflection.
 * Servers from 1.9 on use Player.sendTitle instead.
 */
public class TitleSender {

    private final String title;
    private final String subtitle;

    public TitleSender(String title) {
        this(title, null);
    }

    public TitleSender(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public void send(Player player) {
        String serverVersion = Bukkit.getServer().getClass().getPackage().getName();
        // Keeps the last package segment, so a server class in "org.bukkit.craftbukkit.v1_8_R3"
        // gives "v1_8_R3", which both the craftbukkit and net.minecraft.server names are built
        // from.
        serverVersion = serverVersion.substring(serverVersion.lastIndexOf(".") + 1);
        String nms = "net.minecraft.server." + serverVersion + ".";
        try {
            Class<?> craftPlayerCls = Class.forName("org.bukkit.craftbukkit." + serverVersion + ".entity.CraftPlayer");
            // A player that is not a CraftPlayer of this version throws here, and the catch below
            // handles it.
            Object craftPlayer = craftPlayerCls.cast(player);

            Class<?> packetCls = Class.forName(nms + "PacketPlayOutTitle");
            Class<?> packetSuper = Class.forName(nms + "Packet");
            Class<?> iChatBaseCompCls = Class.forName(nms + "IChatBaseComponent");
            // v1_8_R1 has these as top-level classes; later 1.8 builds nest them.
            Class<?> actionCls = findClass(nms + "PacketPlayOutTitle$EnumTitleAction", nms + "EnumTitleAction");
            Class<?> chatSerializerCls = findClass(nms + "IChatBaseComponent$ChatSerializer", nms + "ChatSerializer");
            Method serialize = chatSerializerCls.getDeclaredMethod("a", String.class);

            Method craftPlayerHandle = craftPlayerCls.getDeclaredMethod("getHandle");
            Object playerHandle = craftPlayerHandle.invoke(craftPlayer);
            Field playerConnectionField = playerHandle.getClass().getField("playerConnection");
            Object playerConnection = playerConnectionField.get(playerHandle);
            // getDeclaredMethod matches parameter types exactly, so the method is looked up with
            // the Packet supertype it declares rather than the title packet class.
            Method sendPacket = playerConnection.getClass().getDeclaredMethod("sendPacket", packetSuper);

            // The client shows a subtitle only once a title arrives, so the subtitle goes first.
            if (subtitle != null) {
                Object component = serialize.invoke(null, toJson(subtitle));
                Object packet = packetCls.getConstructor(actionCls, iChatBaseCompCls)
                        .newInstance(actionCls.getField("SUBTITLE").get(null), component);
                sendPacket.invoke(playerConnection, packet);
            }
            // A null title is sent as empty text, so a subtitle-only sender still sends the TITLE
            // packet that makes the subtitle appear.
            Object component = serialize.invoke(null, toJson(title == null ? "" : title));
            Object packet = packetCls.getConstructor(actionCls, iChatBaseCompCls)
                    .newInstance(actionCls.getField("TITLE").get(null), component);
            sendPacket.invoke(playerConnection, packet);
        } catch (Exception e) {
            // As for chat packets, a reflection failure is only printed and the title is not sent.
            e.printStackTrace();
        }
    }

    /**
     * Throws ClassNotFoundException only when neither name resolves.
     */
    private static Class<?> findClass(String name, String fallback) throws ClassNotFoundException {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return Class.forName(fallback);
        }
    }

    private static String toJson(String text) {
        // Colour codes are translated first; backslashes are escaped before quotes so the quote
        // escapes are not doubled, e.g. a"b becomes {"text": "a\"b"}.
        String escaped = ChatColor.translateAlternateColorCodes('&', text).replace("\\", "\\\\").replace("\"", "\\\"");
        return "{\"text\": \"" + escaped + "\"}";
    }
}
