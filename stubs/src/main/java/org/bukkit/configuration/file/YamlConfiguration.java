// A stand-in for the Bukkit API: a YAML file's configuration, read and written through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends ConfigurationSection {
    private final Options options = new Options();

    public YamlConfiguration() {
        super(new LinkedHashMap<String, Object>());
    }

    public class Options {
        private String header;

        public Options header(String header) {
            this.header = header;
            return this;
        }
    }

    public Options options() {
        return options;
    }

    public void setDefaults(ConfigurationSection defaults) {
        this.defaults = defaults;
    }

    /**
     * Bukkit first creates the file's missing parent folders; here a missing folder makes the
     * write fail with an IOException.
     */
    public void save(File file) throws IOException {
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        String text = map.isEmpty() ? "" : new Yaml(dumper).dump(map);
        if (options.header != null) {
            text = "# " + options.header.replace("\n", "\n# ") + "\n\n" + text;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(text);
        }
    }

    public static YamlConfiguration loadConfiguration(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return loadConfiguration(in);
        } catch (IOException e) {
            return new YamlConfiguration();
        }
    }

    public static YamlConfiguration loadConfiguration(InputStream in) {
        YamlConfiguration config = new YamlConfiguration();
        // Malformed YAML throws SnakeYAML's unchecked exception out of both loaders, where Bukkit
        // logs it and returns an empty configuration.
        Object loaded = new Yaml().load(new InputStreamReader(in, StandardCharsets.UTF_8));
        if (loaded instanceof Map) {
            config.map = stringKeys((Map<?, ?>) loaded);
        }
        return config;
    }

    /**
     * Keys that YAML reads as numbers, such as 1, come back as the strings they were.
     */
    private static Map<String, Object> stringKeys(Map<?, ?> loaded) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (Map.Entry<?, ?> entry : loaded.entrySet()) {
            Object value = entry.getValue();
            map.put(String.valueOf(entry.getKey()), value instanceof Map ? stringKeys((Map<?, ?>) value) : value);
        }
        return map;
    }
}
