// Stand-in for CraftBukkit's world: flat, STONE below y 64 and AIR above, every chunk loaded (see README).
package org.bukkit.craftbukkit.v1_9_R2;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

public class CraftWorld implements World {
    private final CraftServer server;
    private final String name;

    CraftWorld(CraftServer server, String name) {
        this.server = server;
        this.name = name;
    }

    public String getName() { return name; }
    public Location getSpawnLocation() { return new Location(this, 0, 64, 0); }
    public Block getBlockAt(Location l) { return new CraftBlock(l.getBlockY() < 64 ? Material.STONE : Material.AIR); }
    public Chunk getChunkAt(Location l) { return new CraftChunk(l.getBlockX() >> 4, l.getBlockZ() >> 4); }
    /**
     * Always returns true and sends nothing, while CraftBukkit resends the chunk to nearby
     * players.
     */
    public boolean refreshChunk(int x, int z) { return true; }

    /**
     * Only prints the point and power and returns true, while CraftBukkit's explosion breaks
     * blocks and hurts entities.
     */
    public boolean createExplosion(Location l, float power) {
        server.print("[" + name + " explosion] " + CraftServer.num(l.getX()) + " " + CraftServer.num(l.getY()) + " " + CraftServer.num(l.getZ()) + " " + CraftServer.num(power));
        return true;
    }

    /** A block of the world, or one that a console line names. */
    public static class CraftBlock implements Block {
        private final Material type;

        public CraftBlock(Material type) { this.type = type; }

        public Material getType() { return type; }
    }

    static class CraftChunk implements Chunk {
        private final int x, z;

        CraftChunk(int x, int z) { this.x = x; this.z = z; }

        public int getX() { return x; }
        public int getZ() { return z; }
        public boolean isLoaded() { return true; }
        public boolean load() { return true; }
    }
}
