// Stand-in for the Bukkit API's BlockPlaceEvent (see README).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Unlike Bukkit's, this event cannot be cancelled.
 */
public class BlockPlaceEvent extends BlockEvent {
    private final Player player;

    public BlockPlaceEvent(Block placedBlock, Player thePlayer) {
        super(placedBlock);
        this.player = thePlayer;
    }

    public Player getPlayer() { return player; }
    public Block getBlockPlaced() { return getBlock(); }
}
