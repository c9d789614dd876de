package com.velvivel.punish.core.util.helper;

import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;

public class TeleportTask implements Runnable {
    /**
     * The id of this task, which it cancels once it has run.
     */
    public int taskId;

    static Random random = new Random(System.currentTimeMillis());
    private Chunk chunk;
    private Player player;
    private Location location;

    public TeleportTask(Player player, Location location, Chunk chunk, int taskId) {
        this.chunk = chunk;
        this.player = player;
        this.location = location;
        this.taskId = taskId;
    }

    @SuppressWarnings("deprecation")
	@Override
    public void run() {
        // If the chunk is already loaded, teleport and cancel
        if (chunk.isLoaded()) {
        	// This runs once, then cancels itself.
        	moveToGround(location);
            player.teleport(location);
            Bukkit.getScheduler().cancelTask(taskId);
            return;
        }
        // Load if it isn't
        chunk.load();

        // Teleport after loading the chunk, then cancel so the task doesn't run again
        moveToGround(location);
        player.teleport(location);
        Bukkit.getScheduler().cancelTask(taskId);

    }
    public void moveToGround(Location loc) {
    	// This moves the location passed in. It scans down from 255 through air and ends one block
    	// above the first non-air block. For a top solid block at 64, the Y becomes 65. A column
    	// of air ends just above the world floor.
    	loc.setY(255);
    	while(loc.getBlock().getType()==Material.AIR && loc.getY() > 0){
    		loc.subtract(0, 1, 0);
    	}
    	loc.add(0,1,0);
    }
}
