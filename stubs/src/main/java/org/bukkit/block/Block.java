// Stand-in for the Bukkit API's Block (see README).
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {
    Material getType();
}
