// Stand-in for Bukkit's Player: an op has every permission, and getTargetBlock is the block it looks at.
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

    private final String name;
    public boolean op;
    public Block target;

    public Player(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Non-ops get nothing here, not even permissions that Bukkit grants everyone by default.
        return op;
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.server.sendMessage(name + ": " + message);
    }

    public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
        return target;
    }
}
