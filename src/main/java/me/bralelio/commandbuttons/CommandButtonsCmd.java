/*
 * Handles the /commandbuttons subcommands. With no argument it shows the version. "help" prints
 * the language file's help_menu lines. "reload" re-reads the three files into the plugin's
 * existing configuration objects and refreshes the cached prefix. "create" stores the button the
 * player is looking at under a given name, with template settings, and saves the storage file.
 * Returning false makes Bukkit also show the command's usage text.
 */
package me.bralelio.commandbuttons;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;

class CommandButtonsCmd implements CommandExecutor {

	public boolean onCommand(final CommandSender sender, final Command cmd, final String label, final String[] args) {
		if (args.length < 1) {
			sender.sendMessage(CommandButtons.formatText(ChatColor.GOLD + "This server is running CommandButtons v" +
					CommandButtons.getInstance().getDescription().getVersion() + " by SampleAuthor."));
			sender.sendMessage(CommandButtons.formatText(ChatColor.YELLOW + "For a list of commands, type " +
					ChatColor.GRAY + "/cb help" + ChatColor.YELLOW + "."));
			return true;
		}

		// Subcommand names are matched exactly and are case-sensitive, so "Help" falls to the
		// default branch.
		switch (args[0]) {
		case "help":
			for (final String helpMenuMessage : CommandButtons.getInstance().getLanguageFile().getStringList("help_menu"))
				sender.sendMessage(CommandButtons.formatText(helpMenuMessage));
			break;
		case "reload":
			if (!(sender.hasPermission("commandbuttons.reload"))) {
				sender.sendMessage(CommandButtons.formatText(CommandButtons.getInstance().getLanguageFile().getString("no_permission")));
				return false;
			}
			try {
				// Loading into the same objects that the listener reads from means the next button
				// press uses the new values, with no re-registration needed.
				CommandButtons.getInstance().getConfigurationFile().load(CommandButtons.getInstance().configFile);
				CommandButtons.getInstance().getLanguageFile().load(CommandButtons.getInstance().languageFile);
				CommandButtons.getInstance().getStorageFile().load(CommandButtons.getInstance().storageFile);
			} catch (final InvalidConfigurationException | IOException e) {
				e.printStackTrace();
				CommandButtons.sendErrorMessage(4, "Failed to reload files.", false);
				return false;
			}
			// The prefix is cached in a field, so it has to be copied again after the language
			// file changes.
			CommandButtons.getInstance().prefix = CommandButtons.getInstance().getLanguageFile().getString("prefix");
			sender.sendMessage(CommandButtons.formatText(CommandButtons.getInstance().getLanguageFile().getString("reloaded")));
			break;

		case "create":
			// Only players have a target block, so the console is rejected before the name is
			// checked.
			if (!(sender instanceof Player)) {
				sender.sendMessage(CommandButtons.formatText(CommandButtons.getInstance().getLanguageFile().getString("console")));
				return false;
			}
			// args[1] is the new button's name, for example "/cb create spawn".
			if (args.length < 2) {
				sender.sendMessage(CommandButtons.formatText(CommandButtons.getInstance().getLanguageFile().getString("invalid_cmd")));
				return false;
			}
			if (!sender.hasPermission("commandbuttons.create")) {
				sender.sendMessage(CommandButtons.formatText(CommandButtons.getInstance().getLanguageFile().getString("no_permission")));
				return false;
			}
			Player p = (Player) sender;
			// A null set of transparent materials means only air is seen through, up to 5 blocks
			// away.
			Block button = p.getTargetBlock(null, 5);

			// Only wooden and stone buttons are accepted, so any other block the player is looking
			// at is refused.
			if (!(button.getType() == Material.WOOD_BUTTON) && !(button.getType() == Material.STONE_BUTTON)) {
				p.sendMessage(CommandButtons.formatText(CommandButtons.getInstance().getLanguageFile().getString("not_button")));
				return false;
			}

			// This uses the same "world:x:y:z" format that the listener builds, so the two keys
			// compare equal.
			String buttonLocation = button.getLocation().getWorld().getName() + ":" + button.getLocation().getBlockX() + ":" +
					button.getLocation().getBlockY() + ":" + button.getLocation().getBlockZ();

			// Rejects a name already in use, or a location already stored by another entry.
			if (CommandButtons.getInstance().getStorageFile().getConfigurationSection(args[1]) != null
					|| CommandButtons.getInstance().getStorageFile().getKeys(false).stream().anyMatch(key ->
					buttonLocation.equals(CommandButtons.getInstance().getStorageFile().getString(key + ".location")))) {
				p.sendMessage(CommandButtons.formatText(CommandButtons.getInstance().getLanguageFile().getString("button_exists")));
				return false;
			}

			// The name becomes a top-level YAML key. Because the configuration API uses '.' as its
			// path separator, a name containing a dot would create nested sections.
			CommandButtons.getInstance().getStorageFile().set(args[1] + ".location", buttonLocation);

			List<String> consoleCommands = new ArrayList<>();
			List<String> playerCommands = new ArrayList<>();

			// These template commands and the settings below give a new button working defaults,
			// which are meant to be edited in buttons.yml.
			consoleCommands.add("say This Is A Console Command!");
			consoleCommands.add("give %player% minecraft:dirt 3");
			playerCommands.add("me just used a Command Button! :D");

			CommandButtons.getInstance().getStorageFile().set(args[1] + ".commands.console", consoleCommands);
			CommandButtons.getInstance().getStorageFile().set(args[1] + ".commands.player", playerCommands);
			// The defaults are a cost of 10 and a delay of 0, so the button fires on the next
			// tick. The permission is a placeholder node that players must hold unless it is
			// changed to "none".
			CommandButtons.getInstance().getStorageFile().set(args[1] + ".cost", 10);
			CommandButtons.getInstance().getStorageFile().set(args[1] + ".permission", "commandbuttons.custompermission");
			CommandButtons.getInstance().getStorageFile().set(args[1] + ".delay", 0);
			CommandButtons.getInstance().getStorageFile().set(args[1] + ".message", "&eSuccessfully used " +
					"Command Button.");
			
			// The entry is already set in memory before this point. A failed save leaves it active
			// until the next reload, but it will not be on disk.
			try {
				CommandButtons.getInstance().getStorageFile().save(CommandButtons.getInstance().storageFile);
			} catch (final IOException e) {
				e.printStackTrace();
				CommandButtons.sendErrorMessage(4, "Failed to save storage file.", false);
				return false;
			}
			p.sendMessage(CommandButtons.formatText(CommandButtons.getInstance().getLanguageFile().getString("successfully_created")));
			break;
		default:
			sender.sendMessage(CommandButtons.formatText(CommandButtons.getInstance().getLanguageFile().getString("invalid_cmd")));
			return false;
		}
		return true;
	}
}
