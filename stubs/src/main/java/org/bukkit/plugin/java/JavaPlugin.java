/* Stand-in for the Minecraft server API (Bukkit): a plug-in as the server loads it from its plugin.yml, with its config and commands. */
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public class JavaPlugin {

    private Server server;
    private ClassLoader classLoader;
    private Path dataFolder;
    private Logger logger;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private FileConfiguration config;
    private boolean enabled;

    /**
     * Reads plugin.yml from the class loader (the plug-in's jar, or the classpath in tests) and creates
     * its main class, with the data folder plugins/&lt;name&gt;/ under the server's directory.
     */
    public static JavaPlugin load(Server server, ClassLoader classLoader, Path serverDir) throws Exception {
        Map<String, Object> description;
        try (InputStream in = classLoader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalArgumentException("plugin.yml not found");
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, classLoader)
                .getDeclaredConstructor().newInstance();
        plugin.server = server;
        plugin.classLoader = classLoader;
        plugin.dataFolder = serverDir.resolve("plugins").resolve(name);
        plugin.logger = Logger.getLogger(name);
        if (description.get("commands") instanceof Map<?, ?> declared) {
            declared.keySet().forEach(c -> plugin.commands.put(c.toString(), new PluginCommand()));
        }
        return plugin;
    }

    public boolean isEnabled() { return enabled; }

    /** Marks the plug-in enabled, then calls onEnable; or marks it disabled, then calls onDisable. */
    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable(); else onDisable();
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() { return server; }
    public Logger getLogger() { return logger; }

    /** The command of that name if plugin.yml declares it, else null. */
    public PluginCommand getCommand(String name) { return commands.get(name.toLowerCase()); }

    public FileConfiguration getConfig() {
        if (config == null) config = FileConfiguration.load(configFile());
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile());
        } catch (IOException e) {
            logger.severe("Could not save config.yml: " + e.getMessage());
        }
    }

    /** Copies the jar's config.yml into the data folder unless one is there. */
    public void saveDefaultConfig() {
        if (Files.exists(configFile())) return;
        try (InputStream in = classLoader.getResourceAsStream("config.yml")) {
            Files.createDirectories(dataFolder);
            Files.copy(in, configFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Path configFile() {
        return dataFolder.resolve("config.yml");
    }
}
