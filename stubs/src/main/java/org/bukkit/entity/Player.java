// Stand-in for the Bukkit API's Player (an online player played from the console; see README).
package org.bukkit.entity;

import java.net.InetSocketAddress;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.Vector;

public interface Player extends HumanEntity, CommandSender, OfflinePlayer {
    InetSocketAddress getAddress();
    void kickPlayer(String message);
    @Deprecated
    void sendTitle(String title, String subtitle);
    void playSound(Location location, Sound sound, float volume, float pitch);
    boolean addPotionEffect(PotionEffect effect);
    void setFireTicks(int ticks);
    void setGlowing(boolean flag);
    boolean isGlowing();
    Vector getVelocity();
    void setVelocity(Vector velocity);
    Location getLocation();
    World getWorld();
    boolean teleport(Location location);
    double getHealth();
    int getLevel();
    Spigot spigot();

    /** Spigot's additions: chat components. */
    class Spigot {
        public void sendMessage(BaseComponent... components) { throw new UnsupportedOperationException("Not supported yet."); }
    }
}
