// Stand-in for the Bukkit API's BlockPlaceEvent (see README).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class BlockPlaceEvent extends BlockEvent implements Cancellable {
    private boolean cancel;
    private final Player player;

    public BlockPlaceEvent(Block placedBlock, Player thePlayer) {
        super(placedBlock);
        this.player = thePlayer;
    }

    public Player getPlayer() { return player; }
    public Block getBlockPlaced() { return getBlock(); }
    public boolean isCancelled() { return cancel; }
    public void setCancelled(boolean cancel) { this.cancel = cancel; }
}
