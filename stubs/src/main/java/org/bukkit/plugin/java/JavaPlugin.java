// Stand-in for the Paper API: the base class of a plug-in, given its data folder by the server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {

    private String name;
    private File dataFolder;
    private FileConfiguration config;

    public void init(String name, File dataFolder) {
        this.name = name;
        this.dataFolder = dataFolder;
    }

    public void onEnable() {
    }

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
        // Read once and cached, with no defaults from the jar's config.yml; in Bukkit, missing
        // keys fall back to those defaults.
        if (config == null) config = new FileConfiguration(new File(dataFolder, "config.yml"));
        return config;
    }

    public Command getCommand(String name) {
        return Bukkit.getServer().commands.get(name);
    }

    public Logger getLogger() {
        return Logger.getLogger(name);
    }
}
