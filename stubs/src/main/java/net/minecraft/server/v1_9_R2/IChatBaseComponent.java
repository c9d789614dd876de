// Stand-in for Minecraft's IChatBaseComponent (a chat text; see README).
package net.minecraft.server.v1_9_R2;

public interface IChatBaseComponent {
    String toPlainText();
}
