/*
 * Sends a colour-translated message to a player as a raw chat packet, built by reflection against
 * the server's versioned internal classes. The version token is the last segment of the
 * CraftBukkit server class's package. It is used to load CraftPlayer, PacketPlayOutChat and either
 * ChatComponentText or ChatSerializer, depending on the version. The packet goes out through the
 * playerConnection field of the player's handle. getNmsClass and getNmsVersion derive the same
 * token in other ways.
 */
package com.velvivel.punish.core.packet;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class NmsChatSender {

    /**
     * Shared by all callers and rewritten by every sendChatPacket call; it stays null until the
     * first call.
     */
    public static String serverVersion;

    /**
     * For a package such as "org.bukkit.craftbukkit.v1_8_R3", dots become commas and the split
     * gives index 3, "v1_8_R3". A failed lookup is rethrown unchecked through sneakyThrow.
     */
    public static Class<?> getNmsClass(String name) {
        try {
            return Class.forName("net.minecraft.server." + Bukkit.getServer().getClass().getPackage().getName().replace(".", ",").split(",")[3] + "." + name);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static String getNmsVersion() {
        // "org.bukkit.craftbukkit." is 23 characters long, so the substring starts at the version
        // token.
        return Bukkit.getServer().getClass().getPackage().getName().substring(23);
    }

    public static void sendChatPacket(Player player, String msg) {
        // Colour codes are translated before either packet form is built, so both branches carry
        // the section-sign codes.
        msg = ChatColor.translateAlternateColorCodes('&', msg);
        serverVersion = Bukkit.getServer().getClass().getPackage().getName();
        // Keeps only the part after the last dot, e.g. "v1_12_R1".
        serverVersion = serverVersion.substring(serverVersion.lastIndexOf(".") + 1);
        try {
            // get CraftPlayer cast class
            Class<?> craftPlayerCls = Class.forName("org.bukkit.craftbukkit." + serverVersion + ".entity.CraftPlayer");
            // A player that is not a CraftPlayer throws ClassCastException here, which the catch
            // below prints.
            Object craftPlayer = craftPlayerCls.cast(player);

            Class<?> packetCls = Class.forName("net.minecraft.server." + serverVersion + ".PacketPlayOutChat");
            Class<?> packetSuper = Class.forName("net.minecraft.server." + serverVersion + ".Packet");

            Object packet;

            // v1_8_R2, v1_8_R3 and every v1_9_, v1_10_ and v1_11_ token wrap the text in
            // ChatComponentText. v1_8_R1 and all other tokens go through the top-level
            // ChatSerializer.
            if (((!serverVersion.equalsIgnoreCase("v1_8_R1")) && (serverVersion.startsWith("v1_8_")))
                    || (serverVersion.startsWith("v1_9_"))
                    || (serverVersion.startsWith("v1_10_"))
                    || (serverVersion.startsWith("v1_11_"))) {
                Class<?> chatComponentTextCls = Class.forName("net.minecraft.server." + serverVersion + ".ChatComponentText");
                Class<?> chatBaseComponentCls = Class.forName("net.minecraft.server." + serverVersion + ".IChatBaseComponent");

                Object component = chatComponentTextCls.getConstructor(String.class).newInstance(msg);
                // The same byte 2 is passed in the else branch.
                packet = packetCls.getConstructor(chatBaseComponentCls, byte.class).newInstance(component, (byte) 2);
            } else {
                // The ChatSerializer's class
                Class<?> chatSerializerCls = Class.forName("net.minecraft.server." + serverVersion + ".ChatSerializer");

                // The IChatBaseComponent and its Serializer's a method
                Class<?> iChatBaseCompCls = Class.forName("net.minecraft.server." + serverVersion + ".IChatBaseComponent");
                Method serialize = chatSerializerCls.getDeclaredMethod("a", String.class);

                // Escape backslashes and quotes so the message stays a valid JSON string
                String escaped = msg.replace("\\", "\\\\").replace("\"", "\\\"");
                // For the message say "hi", the JSON passed to "a" is {"text": "say \"hi\""}.
                Object cbc = iChatBaseCompCls.cast(serialize.invoke(chatSerializerCls, "{\"text\": \"" + escaped + "\"}"));

                // We now create an instance of this class, passing into it the IBaseComponent and the chat type
                packet = packetCls.getConstructor(iChatBaseCompCls, byte.class).newInstance(cbc, (byte) 2);
            }
            Method craftPlayerHandle = craftPlayerCls.getDeclaredMethod("getHandle");
            Object playerHandle = craftPlayerHandle.invoke(craftPlayer);
            // getDeclaredField finds only fields declared on the handle's own runtime class, not
            // on its superclasses.
            Field playerConnectionField = playerHandle.getClass().getDeclaredField("playerConnection");
            Object playerConnection = playerConnectionField.get(playerHandle);
            // Looked up by the Packet parameter type, so the packet's concrete class does not
            // matter.
            Method sendPacketM = playerConnection.getClass().getDeclaredMethod("sendPacket", new Class<?>[]{packetSuper});
            sendPacketM.invoke(playerConnection, packet);
        } catch (Exception e) {
            // Every reflection failure is printed and swallowed, so the caller is not told when
            // the message was not sent.
            e.printStackTrace();
        }

    }

    /**
     * The cast to T is erased, so a checked throwable is thrown unchanged while the compiler sees
     * no checked exception. The RuntimeException return type lets callers write "throw
     * sneakyThrow(t)", though the method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
