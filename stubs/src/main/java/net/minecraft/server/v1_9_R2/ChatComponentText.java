// Stand-in for Minecraft's ChatComponentText (see README).
package net.minecraft.server.v1_9_R2;

public class ChatComponentText implements IChatBaseComponent {
    private final String text;

    public ChatComponentText(String text) { this.text = text; }

    public String toPlainText() { return text; }
}
