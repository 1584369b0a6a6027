// Stand-in for Bukkit's Material: the block types the plug-in and the stand-in server use.
package org.bukkit;

public enum Material {
    AIR, STONE, STONE_BUTTON, WOOD_BUTTON
}
