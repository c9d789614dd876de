// Stand-in for CraftBukkit's offline player: a name and UUID the server knows or was asked about (see README).
package org.bukkit.craftbukkit.v1_9_R2;

import java.util.UUID;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class CraftOfflinePlayer implements OfflinePlayer {
    protected final CraftServer server;
    private final String name;
    private final UUID uuid;

    protected CraftOfflinePlayer(CraftServer server, String name, UUID uuid) {
        this.server = server;
        this.name = name;
        this.uuid = uuid;
    }

    public String getName() { return name; }
    public UUID getUniqueId() { return uuid; }
    public boolean isOnline() { return getPlayer() != null; }
    public Player getPlayer() { return server.getPlayer(uuid); }
    public boolean isOp() { return server.isOp(uuid); }

    @Override
    public boolean equals(Object o) { return o instanceof OfflinePlayer && uuid.equals(((OfflinePlayer) o).getUniqueId()); }

    /**
     * Hashes as the UUID alone; CraftBukkit mixes in constants, so the hash values differ, though
     * equal players still match.
     */
    @Override
    public int hashCode() { return uuid.hashCode(); }
}
