// Stand-in for Bukkit's YamlConfiguration: reads and writes the YAML with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    /** A missing file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
            Map<String, Object> values = new Yaml().load(reader);
            if (values != null) config.root.putAll(values);
        } catch (FileNotFoundException e) {
            // Nothing saved yet.
        } catch (IOException e) {
            // A read failure other than a missing file is thrown here, unlike Bukkit, which logs
            // it and returns the empty configuration.
            throw new UncheckedIOException(e);
        }
        return config;
    }

    public void save(File file) throws IOException {
        file.getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = new FileWriter(file, StandardCharsets.UTF_8)) {
            new Yaml(options).dump(root, writer);
        }
    }
}
