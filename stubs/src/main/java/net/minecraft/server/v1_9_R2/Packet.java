// Stand-in for Minecraft's Packet (only what the plug-in reaches by reflection; see README).
package net.minecraft.server.v1_9_R2;

public interface Packet {
}
