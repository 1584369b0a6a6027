// Stand-in for Bukkit's YamlConfiguration: FileConfiguration does the YAML work.
package org.bukkit.configuration.file;

public class YamlConfiguration extends FileConfiguration {
}
