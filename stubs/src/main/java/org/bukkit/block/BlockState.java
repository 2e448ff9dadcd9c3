/* Stand-in for the Minecraft server API (Bukkit): a snapshot of a block's state. */
package org.bukkit.block;

public class BlockState {

    final Block block;

    BlockState(Block block) {
        this.block = block;
    }
}
