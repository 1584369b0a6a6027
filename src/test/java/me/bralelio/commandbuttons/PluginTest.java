/*
 * Gives each test its own temporary folder, writes files into it, starts the server there and
 * checks the server's whole log by substring.
 */
package me.bralelio.commandbuttons;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in server in a new folder and loads the plugin from target/classes, the way the
 * server loads a jar from plugins/.
 */
abstract class PluginTest {

    @TempDir
    File folder;
    Bukkit server;

    // A configuration of null keeps the one the plugin copies out, or the one a test wrote before.
    void start(final boolean vault, final String configuration) throws Exception {
        // A new server replaces the static one, so a second start within a test reuses the same
        // folder and the files the first start left.
        server = new Bukkit(folder, vault);
        if (configuration != null) write("plugins/CommandButtons/configuration.yml", configuration);
        server.load(new File("target/classes"));
    }

    void write(final String path, final String text) throws IOException {
        File file = new File(folder, path);
        // The parent folders are made so that a file can be written before the plug-in has made
        // its own folder.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    void assertLogged(final String text) {
        // A plain substring check: a text with line breaks must appear as consecutive lines. The
        // whole log serves as the failure message.
        assertTrue(server.log.toString().contains(text), server.log.toString());
    }

    void assertNotLogged(final String text) {
        assertFalse(server.log.toString().contains(text), server.log.toString());
    }

    boolean enabled() {
        return server.getPlugin("CommandButtons").enabled;
    }
}
