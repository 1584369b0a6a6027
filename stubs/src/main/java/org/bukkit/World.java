// Stand-in for Bukkit's World: the stand-in server has one world, "world".
package org.bukkit;

public class World {

    public String getName() {
        return "world";
    }
}
