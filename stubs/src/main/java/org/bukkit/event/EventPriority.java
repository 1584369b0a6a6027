// Stand-in for Bukkit's EventPriority: the stand-in server has one listener per event and ignores it.
package org.bukkit.event;

public enum EventPriority {
    NORMAL, HIGHEST
}
