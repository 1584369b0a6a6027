/*
 * Drives the plug-in with console lines on the test server and checks its log and stored buttons:
 * creating one, running it on a right click after its delay, the clicks and values that run
 * nothing, and charging through the economy. createShop leaves Steve opped and looking at a button
 * named shop at 1 64 2. Tests then edit that button in memory through getStorageFile, and the next
 * click reads the edit without a reload.
 */
package me.bralelio.commandbuttons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class ButtonTest extends PluginTest {

    // The opped Steve looks at a stone button at 1 64 2 and registers it as shop.
    void createShop(final boolean vault, final String configuration) throws Exception {
        start(vault, configuration);
        server.console("setblock 1 64 2 STONE_BUTTON");
        // Opped first because players on this server hold a permission only when opped; Alex, in
        // the next test, never is.
        server.console("op Steve");
        server.console("look Steve 1 64 2");
        server.console("as Steve cb create shop");
    }

    @Test
    void createStoresTheButtonWithItsDefaults() throws Exception {
        createShop(false, null);
        assertLogged("Steve: [CommandButtons] Created the button.");
        // Read back from disk rather than through getStorageFile, so this also proves that create
        // saved the file.
        FileConfiguration saved = new YamlConfiguration();
        saved.load(new File(folder, "plugins/CommandButtons/buttons.yml"));
        // The world is always named world on this server, followed by x, y and z, all joined by
        // colons.
        assertEquals("world:1:64:2", saved.getString("shop.location"));
        // %player% is stored as written and is filled in only when the button runs, as the click
        // test shows with Steve.
        assertEquals(Arrays.asList("say This Is A Console Command!", "give %player% minecraft:dirt 3"),
                saved.getStringList("shop.commands.console"));
        assertEquals(Arrays.asList("me just used a Command Button! :D"), saved.getStringList("shop.commands.player"));
        assertEquals(10, saved.getInt("shop.cost"));
        assertEquals("commandbuttons.custompermission", saved.getString("shop.permission"));
        assertEquals(0, saved.getInt("shop.delay"));
        assertEquals("&eSuccessfully used Command Button.", saved.getString("shop.message"));
    }

    @Test
    void createRefusesWhatItCannotStore() throws Exception {
        createShop(false, null);
        server.console("cb create other");
        assertLogged("[CommandButtons] Only players can do that.");
        server.console("as Steve cb create");
        assertLogged("Steve: [CommandButtons] Unknown command.");
        server.console("as Steve cb create shop");
        assertLogged("Steve: [CommandButtons] That button exists already.");
        // Alex is never opped, so he has no permission.
        server.console("look Alex 1 64 2");
        server.console("as Alex cb create other");
        assertLogged("Alex: [CommandButtons] You do not have permission to do that.");
        server.console("setblock 5 64 5 STONE");
        server.console("look Steve 5 64 5");
        server.console("as Steve cb create other");
        assertLogged("Steve: [CommandButtons] You are not looking at a wooden or stone button.");
        assertNull(CommandButtons.getInstance().getStorageFile().getConfigurationSection("other"));
    }

    @Test
    void aRightClickRunsTheButtonAfterItsDelay() throws Exception {
        createShop(false, null);
        // The test expects seconds of 20 ticks: a delay of 2 gives 40 ticks, so the 39th tick runs
        // nothing and the 40th runs everything.
        CommandButtons.getInstance().getStorageFile().set("shop.delay", 2);
        server.console("click Steve");
        server.tick(39);
        assertNotLogged("issued server command");
        server.tick(1);
        // Order: the player's commands, then the console's with %player% replaced by Steve, then
        // the message without its colour code.
        assertLogged("Steve issued server command: /me just used a Command Button! :D\n"
                + "CONSOLE issued server command: /say This Is A Console Command!\n"
                + "CONSOLE issued server command: /give Steve minecraft:dirt 3\n"
                + "Steve: [CommandButtons] Successfully used Command Button.\n");
    }

    @Test
    void otherClicksAndNoneRunNothing() throws Exception {
        createShop(false, null);
        server.console("click Steve left");
        server.console("setblock 5 64 5 STONE_BUTTON");
        server.console("look Steve 5 64 5");
        server.console("click Steve");
        server.console("look Alex 1 64 2");
        server.console("click Alex");
        // One tick is enough here: the stored delay is 0, and a task scheduled 0 ticks ahead runs
        // on the next tick.
        server.tick(1);
        assertLogged("Alex: [CommandButtons] You do not have permission to do that.");
        assertNotLogged("issued server command");
        assertNotLogged("Successfully used");
        // none as the only player command, or as the message, turns that part off, while the
        // console commands still run.
        CommandButtons.getInstance().getStorageFile().set("shop.commands.player", Arrays.asList("none"));
        CommandButtons.getInstance().getStorageFile().set("shop.message", "none");
        server.console("look Steve 1 64 2");
        server.console("click Steve");
        server.tick(1);
        assertLogged("CONSOLE issued server command: /say This Is A Console Command!");
        assertNotLogged("Steve issued server command");
        assertNotLogged("Successfully used");
    }

    @Test
    void economyChargesTheCostThroughVault() throws Exception {
        createShop(true, "config_version: 1\neconomy: true\n");
        // 15 covers one cost of 10 and leaves 5, which is too little for the second click.
        server.console("balance Steve 15");
        server.console("click Steve");
        server.tick(1);
        assertLogged("[Vault] Steve paid 10.0, balance 5.0\nSteve issued server command");
        server.log.setLength(0);
        server.console("click Steve");
        server.tick(1);
        assertLogged("Steve: [CommandButtons] You need 10.0 to use this button.");
        assertNotLogged("issued server command");

        // A configuration of null keeps the economy configuration from the first start in the same
        // folder, so Vault is required but now absent.
        start(false, null);
        assertLogged("could not find\nrequired dependency Vault");
        assertFalse(enabled());
        // Built directly, not through start: Vault is loaded as a plug-in, but its economy service
        // is removed before the load.
        server = new Bukkit(folder, true);
        server.services.clear();
        server.load(new File("target/classes"));
        assertLogged("Error ID: 2");
    }
}
