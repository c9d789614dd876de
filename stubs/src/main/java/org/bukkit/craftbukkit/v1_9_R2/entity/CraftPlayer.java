// Stand-in for CraftBukkit's player: an online player whose output is printed (see README).
package org.bukkit.craftbukkit.v1_9_R2.entity;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.hover.content.Content;
import net.md_5.bungee.api.chat.hover.content.Text;
import net.minecraft.server.v1_9_R2.EntityPlayer;
import net.minecraft.server.v1_9_R2.PlayerConnection;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_9_R2.CraftOfflinePlayer;
import org.bukkit.craftbukkit.v1_9_R2.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.permissions.Permission;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.Vector;

public class CraftPlayer extends CraftOfflinePlayer implements Player {
    private final EntityPlayer handle = new EntityPlayer();
    private final InetSocketAddress address;
    private Location location;
    private InventoryView view;
    private String displayName;
    private Vector velocity = new Vector();
    private int teleports;
    private boolean glowing;

    public CraftPlayer(CraftServer server, String name, UUID uuid, InetSocketAddress address, Location location) {
        super(server, name, uuid);
        this.address = address;
        this.location = location;
        this.displayName = name;
        handle.playerConnection = new PlayerConnection(name, server::print);
    }

    public EntityPlayer getHandle() { return handle; }

    private void say(String kind, String text) { server.print("[" + getName() + kind + "] " + text); }

    @Override
    public boolean isOnline() { return server.getPlayer(getUniqueId()) == this; }

    public void sendMessage(String message) {
        for (String line : message.split("\n", -1)) say("", line);
    }

    public boolean hasPermission(String name) { return server.hasPermission(getUniqueId(), name); }
    public boolean hasPermission(Permission perm) { return hasPermission(perm.getName()); }
    public String getDisplayName() { return displayName; }
    public InetSocketAddress getAddress() { return address; }

    public void kickPlayer(String message) {
        if (!isOnline()) return;
        say(" kicked", message == null ? "" : message);
        server.removePlayer(this);
    }

    public void sendTitle(String title, String subtitle) { say(" title", (title == null ? "" : title) + " | " + (subtitle == null ? "" : subtitle)); }
    /**
     * Prints only the sound's name and ignores the location, volume and pitch, which Bukkit uses
     * to play the sound at that point.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) { say(" sound", sound.name()); }

    public boolean addPotionEffect(PotionEffect effect) {
        say(" effect", effect.getType().getName() + " " + effect.getDuration() + " " + effect.getAmplifier());
        return true;
    }

    public void setFireTicks(int ticks) { say(" fire", String.valueOf(ticks)); }
    public void setGlowing(boolean flag) {
        glowing = flag;
        say(" glowing", String.valueOf(flag));
    }

    public boolean isGlowing() { return glowing; }
    public Vector getVelocity() { return new Vector(velocity.getX(), velocity.getY(), velocity.getZ()); }

    public void setVelocity(Vector v) {
        velocity = new Vector(v.getX(), v.getY(), v.getZ());
        say(" velocity", CraftServer.num(v.getX()) + " " + CraftServer.num(v.getY()) + " " + CraftServer.num(v.getZ()));
    }

    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }

    /**
     * Always moves the player and returns true without firing a PlayerTeleportEvent, which
     * CraftBukkit fires so that a plugin can cancel or redirect the teleport.
     */
    public boolean teleport(Location to) {
        location = to.clone();
        teleports++;
        say(" teleport", to.getWorld().getName() + " " + CraftServer.num(to.getX()) + " " + CraftServer.num(to.getY()) + " " + CraftServer.num(to.getZ()));
        return true;
    }

    /** How many times the player has been teleported (a move then leaves the player where a handler sent them). */
    public int getTeleportCount() { return teleports; }

    /** Moves the player without printing anything (a move that went through). */
    public void setLocation(Location l) { location = l.clone(); }

    /**
     * Fixed values: Bukkit gives the player's current health and experience level here, while this
     * stub always gives 20 and 0.
     */
    public double getHealth() { return 20; }
    public int getLevel() { return 0; }

    public InventoryView openInventory(Inventory inventory) {
        if (view != null) closeInventory();
        view = new InventoryView(this, inventory);
        return view;
    }

    public InventoryView getOpenInventory() { return view; }

    public void closeInventory() {
        if (view == null) return;
        InventoryView old = view;
        server.getPluginManager().callEvent(new InventoryCloseEvent(old));
        if (view == old) view = null;
    }

    public Player.Spigot spigot() {
        return new Player.Spigot() {
            // Prints the components as plain text, with the text of any hover events after a bar,
            // instead of sending chat components to a client.
            @Override
            public void sendMessage(BaseComponent... components) {
                StringBuilder text = new StringBuilder();
                Set<String> hovers = new LinkedHashSet<>();
                for (BaseComponent c : components) {
                    text.append(c.toPlainText());
                    collectHovers(c, hovers);
                }
                if (hovers.isEmpty()) CraftPlayer.this.sendMessage(text.toString());
                else say(" hover", text + " | " + String.join(" | ", hovers));
            }
        };
    }

    private static void collectHovers(BaseComponent c, Set<String> hovers) {
        HoverEvent hover = c.getHoverEvent();
        if (hover != null) {
            List<String> parts = new ArrayList<>();
            for (Content content : hover.getContents()) {
                if (!(content instanceof Text)) continue;
                Object value = ((Text) content).getValue();
                if (value instanceof BaseComponent[]) {
                    StringBuilder sb = new StringBuilder();
                    for (BaseComponent b : (BaseComponent[]) value) sb.append(b.toPlainText());
                    parts.add(sb.toString());
                } else {
                    parts.add(String.valueOf(value));
                }
            }
            hovers.add(String.join("", parts).replace("\n", " / "));
        }
        if (c.getExtra() != null) for (BaseComponent extra : c.getExtra()) collectHovers(extra, hovers);
    }
}
