/* Stand-in for the Minecraft server API (Bukkit): one block of a world; a sign block keeps four lines. */
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {

    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private Material type = Material.AIR;
    final String[] lines = {"", "", "", ""};

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() { return type; }
    public void setType(Material type) { this.type = type; }
    public Location getLocation() { return new Location(world, x, y, z); }

    /** A snapshot of the block: a {@link Sign} for a sign block. */
    public BlockState getState() {
        return type == Material.OAK_SIGN ? new Sign(this) : new BlockState(this);
    }
}
