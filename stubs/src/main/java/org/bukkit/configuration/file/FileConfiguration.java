/* Stand-in for the Minecraft server API (Bukkit): a configuration loaded from and saved to a YAML file. */
package org.bukkit.configuration.file;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {

    public FileConfiguration(Map<String, Object> values) {
        super(values);
    }

    /** Reads the file, or starts empty when there is none. */
    public static FileConfiguration load(Path file) {
        if (!Files.exists(file)) return new FileConfiguration(new LinkedHashMap<>());
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            Map<String, Object> values = new Yaml().load(in);
            return new FileConfiguration(values != null ? values : new LinkedHashMap<>());
        } catch (IOException e) {
            // Bukkit's YamlConfiguration.loadConfiguration logs a read failure and returns an
            // empty configuration; this stub throws instead.
            throw new UncheckedIOException(e);
        }
    }

    public void save(Path file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.createDirectories(file.getParent());
        try (Writer out = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            new Yaml(options).dump(values, out);
        }
    }
}
