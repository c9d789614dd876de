/*
 * Sends a chat packet with position byte 2 to a player through reflection on server classes whose
 * package names include a version token. sendChatPacket reads that token from the CraftBukkit
 * server class's package, stores it in the shared static serverVersion on every call, then picks
 * one of two ways to build the message component. getNmsClass and getServerVersion derive the same
 * token on their own and are not used by sendChatPacket.
 */
package com.velvivel.punish.core.chat;

import java.lang.reflect.Constructor;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class NmsChatUtil {
    public static String serverVersion;

    public static Class<?> getNmsClass(String name) throws ClassNotFoundException {
        // Dots become commas so split can cut the name, and index 3 picks the token:
        // "org.bukkit.craftbukkit.v1_8_R3" gives "v1_8_R3"; fewer than four segments throws
        // ArrayIndexOutOfBoundsException.
        return Class.forName("net.minecraft.server." + Bukkit.getServer().getClass().getPackage().getName().replace(".", ",").split(",")[3] + "." + name);
    }

    public static String getServerVersion() {
        // Skips the 23 characters of "org.bukkit.craftbukkit." to leave the version token.
        return Bukkit.getServer().getClass().getPackage().getName().substring(23);
    }

    public static void sendChatPacket(Player player, String message) {
        message = ChatColor.translateAlternateColorCodes('&', message);
        serverVersion = Bukkit.getServer().getClass().getPackage().getName();
        // Keeps the text after the last dot, the same token that getNmsClass extracts.
        serverVersion = serverVersion.substring(serverVersion.lastIndexOf(".") + 1);
        try {
            Class<?> craftPlayer = Class.forName("org.bukkit.craftbukkit." + serverVersion + ".entity.CraftPlayer");
            // Throws ClassCastException if the player is not a CraftPlayer, which the catch below
            // handles.
            Object craftPlayerObject = craftPlayer.cast(player);
            Class<?> packetClass = Class.forName("net.minecraft.server." + serverVersion + ".PacketPlayOutChat");
            Class<?> packet = Class.forName("net.minecraft.server." + serverVersion + ".Packet");
            Object handlePacket;
            // v1_8_R1 and older versions parse the component from JSON; later ones up to v1_11 build
            // it directly
            if ((serverVersion.equalsIgnoreCase("v1_8_R1") || !serverVersion.startsWith("v1_8_")) && !serverVersion.startsWith("v1_9_") && !serverVersion.startsWith("v1_10_R1") && !serverVersion.startsWith("v1_11_")) {
                // Any version not matched by the else test, including ones after v1_11, also
                // takes this branch.
                Class<?> packetChat = Class.forName("net.minecraft.server." + serverVersion + ".ChatSerializer");
                Class<?> packetChatInterface = Class.forName("net.minecraft.server." + serverVersion + ".IChatBaseComponent");
                // Backslashes are escaped before quotes so the backslashes added for quotes are
                // not doubled: a"b becomes a\"b inside the JSON text.
                String escapedMessage = message.replace("\\", "\\\\").replace("\"", "\\\"");
                // The static method "a" turns the JSON string into a component, so the invoke
                // receiver is ignored.
                Object iChat = packetChatInterface.cast(packetChat.getDeclaredMethod("a", String.class).invoke(packetChat, "{\"text\": \"" + escapedMessage + "\"}"));
                Constructor<?> packetConstructor = packetClass.getConstructor(packetChatInterface, byte.class);
                handlePacket = packetConstructor.newInstance(iChat, (byte)2);
            } else {
                Class<?> packetChat = Class.forName("net.minecraft.server." + serverVersion + ".ChatComponentText");
                Class<?> packetChatInterface = Class.forName("net.minecraft.server." + serverVersion + ".IChatBaseComponent");
                // The plain text goes straight into the component, so no JSON escaping is needed
                // here.
                Object iChat = packetChat.getConstructor(String.class).newInstance(message);
                Constructor<?> packetConstructor = packetClass.getConstructor(packetChatInterface, byte.class);
                handlePacket = packetConstructor.newInstance(iChat, (byte)2);
            }

            // The packet reaches the client through the handle's playerConnection field, whose
            // sendPacket takes the base Packet type.
            Object playerObject = craftPlayer.getDeclaredMethod("getHandle").invoke(craftPlayerObject);
            Object connectionObject = playerObject.getClass().getDeclaredField("playerConnection").get(playerObject);
            connectionObject.getClass().getDeclaredMethod("sendPacket", packet).invoke(connectionObject, handlePacket);
        } catch (Exception exception) {
            // Any reflective failure is only printed, so the caller gets no sign that the message
            // was not sent.
            exception.printStackTrace();
        }

    }

}
