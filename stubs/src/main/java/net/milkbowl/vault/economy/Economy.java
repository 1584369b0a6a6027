// Stand-in for Vault's Economy service: a balance per player, set with the stand-in server's balance line.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Economy {

    public final Map<String, Double> balances = new HashMap<>();

    public boolean has(Player player, double amount) {
        return balances.getOrDefault(player.getName(), 0.0) >= amount;
    }

    /**
     * Vault's withdrawPlayer returns an EconomyResponse; this one returns nothing.
     */
    public void withdrawPlayer(Player player, double amount) {
        double left = balances.getOrDefault(player.getName(), 0.0) - amount;
        balances.put(player.getName(), left);
        Bukkit.server.sendMessage("[Vault] " + player.getName() + " paid " + amount + ", balance " + left);
    }
}
