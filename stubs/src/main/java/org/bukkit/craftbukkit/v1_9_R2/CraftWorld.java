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
    public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }
    public Block getBlockAt(int x, int y, int z) { return new CraftBlock(this, x, y, z, y < 64 ? Material.STONE : Material.AIR); }
    public Chunk getChunkAt(Location l) { return new CraftChunk(this, l.getBlockX() >> 4, l.getBlockZ() >> 4); }
    public boolean refreshChunk(int x, int z) { return true; }

    public boolean createExplosion(Location l, float power) {
        server.print("[" + name + " explosion] " + CraftServer.num(l.getX()) + " " + CraftServer.num(l.getY()) + " " + CraftServer.num(l.getZ()) + " " + CraftServer.num(power));
        return true;
    }

    @Override
    public String toString() { return "CraftWorld{name=" + name + "}"; }

    /** A block of the world, or one that a console line names. */
    public static class CraftBlock implements Block {
        private final World world;
        private final int x, y, z;
        private final Material type;

        public CraftBlock(World world, int x, int y, int z, Material type) {
            this.world = world; this.x = x; this.y = y; this.z = z; this.type = type;
        }

        public Material getType() { return type; }
        public World getWorld() { return world; }
        public Location getLocation() { return new Location(world, x, y, z); }
        public int getX() { return x; }
        public int getY() { return y; }
        public int getZ() { return z; }

        @Override
        public String toString() { return "CraftBlock{" + type + " at " + x + "," + y + "," + z + "}"; }
    }

    static class CraftChunk implements Chunk {
        private final World world;
        private final int x, z;

        CraftChunk(World world, int x, int z) { this.world = world; this.x = x; this.z = z; }

        public int getX() { return x; }
        public int getZ() { return z; }
        public World getWorld() { return world; }
        public boolean isLoaded() { return true; }
        public boolean load() { return true; }
    }
}
