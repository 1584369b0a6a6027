/*
 * Writes the version that the update request will read into the test folder before starting, then
 * checks the message for a different version and for the running one.
 */
package me.bralelio.commandbuttons;

import org.junit.jupiter.api.Test;

class UpdateCheckTest extends PluginTest {

    static final String ENDPOINT = "web/api.spigotmc.org/legacy/update.php";

    @Test
    void reportsAnotherVersion() throws Exception {
        write(ENDPOINT, "1.1\n");
        start(false, null);
        assertLogged("New Version: 1.1\nCurrent Version: 1.0");
    }

    @Test
    void reportsTheRunningVersionAsUpToDate() throws Exception {
        write(ENDPOINT, "1.0\n");
        start(false, null);
        assertLogged("[CommandButtons] CommandButtons is up-to-date!");
        assertNotLogged("New Version");
    }
}
