// Stand-in for the Bukkit API's PlayerInteractEvent (see README).
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerInteractEvent extends PlayerEvent implements Cancellable {
    private boolean cancel;
    private final Block clicked;

    public PlayerInteractEvent(Player who, Block clickedBlock) {
        super(who);
        this.clicked = clickedBlock;
    }

    public Block getClickedBlock() { return clicked; }
    public boolean isCancelled() { return cancel; }
    public void setCancelled(boolean cancel) { this.cancel = cancel; }
}
