/* Stand-in for the Minecraft server API (Bukkit): a sign's state; its lines reach the block on update. */
package org.bukkit.block;

public class Sign extends BlockState {

    private final String[] lines;

    Sign(Block block) {
        super(block);
        this.lines = block.lines.clone();
    }

    public String getLine(int index) { return lines[index]; }
    public void setLine(int index, String line) { lines[index] = line; }

    public boolean update(boolean force) {
        System.arraycopy(lines, 0, block.lines, 0, lines.length);
        return true;
    }
}
