// Stand-in for the Bukkit API's World (see README: one flat world, no simulation).
package org.bukkit;

import org.bukkit.block.Block;

public interface World {
    String getName();
    Location getSpawnLocation();
    Block getBlockAt(Location location);
    Chunk getChunkAt(Location location);
    boolean refreshChunk(int x, int z);
    boolean createExplosion(Location location, float power);
}
