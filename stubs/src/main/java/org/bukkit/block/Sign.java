// A stand-in for the Bukkit API: a copy of a sign block's lines, written back by update().
package org.bukkit.block;

public class Sign {
    private final Block block;
    private final String[] lines;

    Sign(Block block) {
        this.block = block;
        this.lines = block.lines.clone();
    }

    public String getLine(int index) {
        return lines[index];
    }

    public void setLine(int index, String line) {
        lines[index] = line;
    }

    public String[] getLines() {
        return lines.clone();
    }

    public boolean update() {
        block.lines = lines.clone();
        return true;
    }
}
