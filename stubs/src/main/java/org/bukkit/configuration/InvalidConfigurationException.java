// Stand-in for Bukkit's InvalidConfigurationException: YAML that can't be read as a configuration.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {

    public InvalidConfigurationException(String message) {
        super(message);
    }
}
