// Stand-in for Minecraft's PacketPlayOutChat (a chat message; type 2 is the action bar; see README).
package net.minecraft.server.v1_9_R2;

public class PacketPlayOutChat implements Packet {
    final IChatBaseComponent a;
    final byte b;

    public PacketPlayOutChat(IChatBaseComponent component, byte type) {
        this.a = component;
        this.b = type;
    }
}
