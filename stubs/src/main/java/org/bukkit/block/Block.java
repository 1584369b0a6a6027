// Stand-in for Bukkit's Block: its type is what the stand-in server's setblock put there, else AIR.
package org.bukkit.block;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;

public class Block extends Location {

    public Block(int x, int y, int z) {
        super(x, y, z);
    }

    public Material getType() {
        return Bukkit.server.blocks.getOrDefault(getBlockX() + ":" + getBlockY() + ":" + getBlockZ(), Material.AIR);
    }

    /**
     * Returns the block itself, where Bukkit returns a new Location.
     */
    public Location getLocation() {
        return this;
    }
}
