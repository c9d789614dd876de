// Stand-in for the Bukkit API's PlayerLoginEvent (see README).
package org.bukkit.event.player;

import java.net.InetAddress;
import org.bukkit.entity.Player;

public class PlayerLoginEvent extends PlayerEvent {
    private final InetAddress address;
    private Result result = Result.ALLOWED;
    private String message = "";

    public PlayerLoginEvent(Player player, InetAddress address) {
        super(player);
        this.address = address;
    }

    public Result getResult() { return result; }
    public String getKickMessage() { return message; }
    public InetAddress getAddress() { return address; }
    /**
     * Unlike Bukkit, there is no allow() or setResult to undo a disallow.
     */
    public void disallow(Result result, String message) { this.result = result; this.message = message; }

    public enum Result { ALLOWED, KICK_FULL, KICK_BANNED, KICK_WHITELIST, KICK_OTHER }
}
