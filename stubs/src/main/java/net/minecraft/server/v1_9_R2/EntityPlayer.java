// Stand-in for Minecraft's EntityPlayer (the ping and the connection; see README).
package net.minecraft.server.v1_9_R2;

public class EntityPlayer {
    public int ping;
    public PlayerConnection playerConnection;
}
