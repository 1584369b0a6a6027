// Stand-in for Bukkit's Location: a block position in the one world.
package org.bukkit;

public class Location {

    private final int x, y, z;

    public Location(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Returns a new World on each call; Bukkit returns the same one.
     */
    public World getWorld() {
        return new World();
    }

    public int getBlockX() {
        return x;
    }

    public int getBlockY() {
        return y;
    }

    public int getBlockZ() {
        return z;
    }
}
