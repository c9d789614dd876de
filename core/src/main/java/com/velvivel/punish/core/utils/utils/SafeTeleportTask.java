package com.velvivel.punish.core.utils.utils;

import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * Teleports a player to the ground at a location's X/Z, loading the chunk first when it is not
 * loaded, then cancels the scheduled task by taskId.
 */
public class SafeTeleportTask implements Runnable {
    public int taskId;
    static Random random = new Random(System.currentTimeMillis());
    private Chunk chunk;

    private Player player;

    private Location location;

    public SafeTeleportTask(Player player, Location location, Chunk chunk, int id) {
        this.chunk= chunk;
        this.player=player;
        this.location=location;
        this.taskId=id;
    }

    @Override
    public void run() {
        if(chunk.isLoaded()) {
            moveToGround(location);
            player.teleport(location);
            Bukkit.getScheduler().cancelTask(taskId);
        }else{
            // The chunk is loaded before moveToGround scans its column.
            chunk.load();
            moveToGround(location);
            player.teleport(location);
            Bukkit.getScheduler().cancelTask(taskId);
        }
    }

    // Moves the location down from the top of the world to just above the first non-air block,
    // or to just above the world floor when the column holds none
    public void moveToGround(Location loc){
        // loc is changed in place, and that same object is what run() teleports to. Only Y
        // changes.
        loc.setY(255);
        while (loc.getBlock().getType() == Material.AIR && loc.getY() > 0) {
            loc.subtract(0,1,0);
        }
        loc.add(0,1,0);
    }
}
