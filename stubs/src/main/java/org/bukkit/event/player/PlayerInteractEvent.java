// Stand-in for the Bukkit API's PlayerInteractEvent (see README).
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class PlayerInteractEvent extends PlayerEvent {
    private final Block clicked;

    public PlayerInteractEvent(Player who, Block clickedBlock) {
        super(who);
        this.clicked = clickedBlock;
    }

    public Block getClickedBlock() { return clicked; }
}
