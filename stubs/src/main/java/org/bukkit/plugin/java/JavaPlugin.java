// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public class JavaPlugin {
    private Server server;
    private File dataFolder;
    private Map<String, Command> commands;
    private FileConfiguration config;

    public final void init(Server server, File dataFolder, Map<String, Command> commands) {
        this.server = server;
        this.dataFolder = dataFolder;
        this.commands = commands;
    }

    public void onEnable() {}
    public void onDisable() {}

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        dataFolder.mkdirs();
        if (!file.exists()) {
            io(() -> Files.copy(getClass().getResourceAsStream("/config.yml"), file.toPath()));
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            // A missing config.yml throws here, while Bukkit falls back to the jar's defaults.
            config = new FileConfiguration(new Yaml().load(io(() -> Files.readString(new File(dataFolder, "config.yml").toPath()))));
        }
        return config;
    }

    public Command getCommand(String name) { return commands.get(name); }
    public Server getServer() { return server; }

    private static <T> T io(Callable<T> action) {
        try {
            return action.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public Logger getLogger() {
        // Creates a new logger per call that prints to standard output; Bukkit keeps one logger
        // per plugin.
        return new Logger(dataFolder.getName(), null) {
            @Override
            public void info(String message) { System.out.println("[" + getName() + "] " + message); }
        };
    }
}
