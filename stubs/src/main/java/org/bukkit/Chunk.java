// Stand-in for the Bukkit API's Chunk (every chunk counts as loaded; see README).
package org.bukkit;

public interface Chunk {
    int getX();
    int getZ();
    boolean isLoaded();
    boolean load();
}
