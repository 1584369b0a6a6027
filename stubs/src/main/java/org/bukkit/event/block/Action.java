// Stand-in for Bukkit's Action: the clicks that the stand-in server's click line makes.
package org.bukkit.event.block;

public enum Action {
    LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK
}
