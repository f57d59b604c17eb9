// Stand-in for Bukkit's JavaPlugin: a plug-in's main class, given its server, data folder and
// logger by the stand-in server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private Server server;
    private File dataFolder;
    private final Logger logger = Logger.getAnonymousLogger();
    private FileConfiguration config;

    public void onEnable() {}

    public void onDisable() {}

    /** Called by the server before onEnable; log lines go to its console. */
    public final void init(Server server, String name, File dataFolder, PrintStream console) {
        this.server = server;
        this.dataFolder = dataFolder;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) { console.println("[" + name + "] " + record.getMessage()); }

            @Override
            public void flush() {}

            @Override
            public void close() {}
        });
    }

    public Server getServer() { return server; }

    public File getDataFolder() { return dataFolder; }

    public Logger getLogger() { return logger; }

    public PluginCommand getCommand(String name) { return server.getPluginCommand(name); }

    /** Copies config.yml from the plug-in's jar into its data folder, unless it is there. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        dataFolder.mkdirs();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() { config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml")); }
}
