// Stand-in for Bukkit's FileConfiguration: a YAML map on SnakeYAML, read and written by dotted paths.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class FileConfiguration {

    private final Map<String, Object> root = new LinkedHashMap<>();

    public void load(File file) throws IOException, InvalidConfigurationException {
        try (InputStream in = new FileInputStream(file)) {
            load(in);
        }
    }

    @SuppressWarnings("unchecked")
    public void load(InputStream in) throws InvalidConfigurationException {
        Object data;
        try {
            data = new Yaml().load(in);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e.getMessage());
        }
        if (data != null && !(data instanceof Map)) throw new InvalidConfigurationException("The top level is not a map.");
        root.clear();
        if (data != null) root.putAll((Map<String, Object>) data);
    }

    /**
     * Bukkit creates the parent folders first; this does not, so a missing folder makes the write
     * throw.
     */
    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(root, out);
        }
    }

    private Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        return value;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        Map<String, Object> section = root;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(section.get(keys[i]) instanceof Map)) section.put(keys[i], new LinkedHashMap<String, Object>());
            section = (Map<String, Object>) section.get(keys[i]);
        }
        section.put(keys[keys.length - 1], value);
    }

    /**
     * The argument is ignored and only top-level keys come back, where Bukkit, given true, also
     * lists every nested path.
     */
    public Set<String> getKeys(boolean deep) {
        return root.keySet();
    }

    public Map<?, ?> getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof Map ? (Map<?, ?>) value : null;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public String getString(String path, String def) {
        String value = getString(path);
        return value == null ? def : value;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        Object value = get(path);
        // Every item is turned into text, null included, where Bukkit skips items that are neither
        // strings nor primitive wrappers.
        if (value instanceof List) for (Object item : (List<?>) value) list.add(String.valueOf(item));
        return list;
    }

    public int getInt(String path) {
        return (int) getDouble(path);
    }

    public long getLong(String path) {
        return (long) getDouble(path);
    }

    public double getDouble(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    // Stands for PluginDescriptionFile's getVersion: a plug-in's description is its plugin.yml.
    public String getVersion() {
        return getString("version");
    }
}
