// Stand-in for Minecraft's PlayerConnection (prints the chat packets sent to a player; see README).
package net.minecraft.server.v1_9_R2;

import java.util.function.Consumer;

public class PlayerConnection {
    private final String name;
    private final Consumer<String> out;

    public PlayerConnection(String name, Consumer<String> out) {
        this.name = name;
        this.out = out;
    }

    public void sendPacket(Packet packet) {
        if (packet instanceof PacketPlayOutChat) {
            PacketPlayOutChat chat = (PacketPlayOutChat) packet;
            out.accept("[" + name + (chat.b == 2 ? " actionbar] " : "] ") + chat.a.toPlainText());
        }
    }
}
