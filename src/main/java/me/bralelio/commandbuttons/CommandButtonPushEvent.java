/*
 * Runs a button's actions when a player right-clicks a block whose location matches a stored entry
 * in the storage file. The clicked block's location is turned into a "world:x:y:z" key and
 * compared against every top-level entry. Each match schedules a delayed task that checks the
 * entry's permission, charges its cost when the economy hook is active, dispatches its player and
 * console commands, and sends its message. Every value is read from the plugin instance's storage
 * configuration when it is needed, so a reload or a new button applies to the next click.
 */
package me.bralelio.commandbuttons;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

class CommandButtonPushEvent implements Listener {

    /**
     * HIGHEST priority makes this handler run after lower-priority handlers. ignoreCancelled is
     * left false, so events that were already cancelled still reach it.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onCommandButtonPush(final PlayerInteractEvent e) {

        // A right-click on air has no clicked block. Returning here keeps the getLocation call
        // below from being made on a missing block.
        if (e.getClickedBlock() == null) return;

        if (e.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        Location blockLocation = e.getClickedBlock().getLocation();

        // This must match the format that the create command stores, for example "world:10:64:-5".
        // Block coordinates are whole numbers, so any click on the same block gives the same key.
        String convertedBlockLocation = blockLocation.getWorld().getName() + ":" + blockLocation.getBlockX() + ":" +
                blockLocation.getBlockY() + ":" + blockLocation.getBlockZ();

        // getKeys(false) returns only the top-level entry names. The loop does not break on a
        // match, so every entry stored with this location is scheduled.
        for (String path : CommandButtons.getInstance().getStorageFile().getKeys(false)) {
            if (CommandButtons.getInstance().getStorageFile().getString(path + ".location") == null) continue;
            if (!CommandButtons.getInstance().getStorageFile().getString(path + ".location").equals(convertedBlockLocation))
                continue;
            // The stored delay is in seconds and is multiplied by 20 to get server ticks, for
            // example a delay of 3 gives 60 ticks. A missing delay reads as 0, so the task runs on
            // the next tick.
            Bukkit.getScheduler().runTaskLater(CommandButtons.getInstance(), () -> {

                // The permission is read when the task runs, not when the block is clicked. A null
                // value, an empty value or "none" skips the check.
                String permission = CommandButtons.getInstance().getStorageFile().getString(path + ".permission");
                if (permission != null && !permission.isEmpty() && !permission.equals("none")
                        && !e.getPlayer().hasPermission(permission)) {
                    e.getPlayer().sendMessage(CommandButtons.formatText(CommandButtons
                            .getInstance().getLanguageFile().getString("no_permission")));
                    return;
                }

                // The cost is read with getDouble, so a missing cost is 0. Money is withdrawn
                // before any command runs, and a player who cannot pay gets no commands at all.
                if (CommandButtons.getInstance().economyEnabled) {
                    if (CommandButtons.eco.has(e.getPlayer(), CommandButtons.getInstance().getStorageFile().getDouble(path + ".cost"))) {
                        CommandButtons.eco.withdrawPlayer(e.getPlayer(), CommandButtons.getInstance().getStorageFile().getDouble(path + ".cost"));
                    } else {
                        e.getPlayer().sendMessage(CommandButtons.formatText(CommandButtons
                                .getInstance().getLanguageFile().getString("insufficient_funds")
                                .replace("%cost%", String.valueOf(CommandButtons.getInstance().getStorageFile().getDouble(path + ".cost")))));
                        return;
                    }
                }
                // If the string "none" appears anywhere in the list, the whole list is skipped.
                // Otherwise each command runs as the player, with %player% replaced by the
                // player's name.
                if (!CommandButtons.getInstance().getStorageFile().getStringList(path + ".commands.player").contains("none"))
                    for (String playerCommands : CommandButtons.getInstance().getStorageFile().getStringList(path + ".commands.player"))
                        Bukkit.dispatchCommand(e.getPlayer(), playerCommands.replace("%player%", e.getPlayer().getName()));

                // Console commands follow the same "none" rule and run with console authority, not
                // the player's permissions.
                if (!CommandButtons.getInstance().getStorageFile().getStringList(path + ".commands.console").contains("none"))
                    for (String consoleCommands : CommandButtons.getInstance().getStorageFile().getStringList(path + ".commands.console"))
                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), consoleCommands.replace("%player%", e.getPlayer().getName()));

                // The default value "none" lets a missing message key count as no message.
                if (!CommandButtons.getInstance().getStorageFile().getString(path + ".message", "none").equals("none"))
                    e.getPlayer().sendMessage(CommandButtons.formatText(CommandButtons.getInstance().getStorageFile().getString(path + ".message")));

            }, CommandButtons.getInstance().getStorageFile().getLong(path + ".delay") * 20);
        }
    }
}
