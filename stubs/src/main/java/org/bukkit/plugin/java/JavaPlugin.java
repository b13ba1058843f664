// Stand-in for the Bukkit server API, written for these plug-ins: the base of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
    // The server sets the data folder and class loader before it creates the plug-in, so that
    // getConfig() already works in a field initializer.
    private final File dataFolder = Bukkit.getServer().loadingFolder;
    private final URL defaultConfig = Bukkit.getServer().loadingLoader.findResource("config.yml");
    private final File configFile = new File(dataFolder, "config.yml");
    private final Logger logger = new Logger(dataFolder.getName(), null) {
        @Override
        public void log(LogRecord record) {
            Bukkit.getServer().print("[" + getName() + "] " + record.getMessage());
        }
    };
    private FileConfiguration config;

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    public Logger getLogger() {
        return logger;
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Makes a new config read from the data folder's config.yml, with the bundled config.yml as its defaults. */
    public void reloadConfig() {
        try {
            config = new FileConfiguration(configFile, defaultConfig);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException e) {
            logger.severe("Could not save config to " + configFile + ": " + e);
        }
    }

    /** Copies the bundled config.yml to the data folder when no config.yml is there yet. */
    public void saveDefaultConfig() {
        if (configFile.exists() || defaultConfig == null) {
            return;
        }
        try (InputStream in = defaultConfig.openStream()) {
            dataFolder.mkdirs();
            Files.copy(in, configFile.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
