/*
 * Checks what the plug-in does when it is enabled and how it answers at the console: the files it
 * writes, the version and help lines, reload, and the configurations it refuses.
 */
package me.bralelio.commandbuttons;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class CommandsTest extends PluginTest {

    @Test
    void enablesAndAnswersTheConsole() throws Exception {
        start(false, null);
        // All three files are copied out on the first enable.
        for (String name : new String[] {"configuration.yml", "language.yml", "buttons.yml"})
            assertTrue(new File(folder, "plugins/CommandButtons/" + name).isFile(), name);
        // Nothing serves the update endpoint here, so the check fails and the plugin goes on.
        assertLogged("Error ID: 3");
        assertTrue(enabled());
        server.console("cb");
        assertLogged("[CommandButtons] This server is running CommandButtons v1.0 by SampleAuthor.");
        server.console("cb help");
        for (String line : CommandButtons.getInstance().getLanguageFile().getStringList("help_menu"))
            assertLogged("[CommandButtons] " + line.replaceAll("&.", ""));
        server.console("cb nonsense");
        assertLogged("[CommandButtons] Unknown command. Type /cb help.");
    }

    @Test
    void reloadReadsTheEditedFilesForOpsOnly() throws Exception {
        start(false, null);
        server.console("as Alex cb reload");
        assertLogged("Alex: [CommandButtons] You do not have permission to do that.");
        // Written after enable, so only cb reload makes the new prefix and text appear.
        write("plugins/CommandButtons/language.yml", "prefix: '&7<new> '\nreloaded: done\n");
        server.console("cb reload");
        assertLogged("<new> done");
    }

    @Test
    void aConfigurationOutOfDateOrUnreadableDisablesThePlugin() throws Exception {
        // A configuration with no config_version counts as out of date.
        start(false, "economy: false\n");
        assertLogged("configuration.yml is out of date");
        assertFalse(enabled());
        // An unclosed flow list makes the YAML unreadable.
        start(false, "config_version: [1\n");
        assertLogged("Error ID: 1");
        assertFalse(enabled());
    }
}
