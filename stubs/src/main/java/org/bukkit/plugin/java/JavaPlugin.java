/*
 * init supplies the server and data folder; getConfig loads config.yml on first use.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/** Stand-in for Paper's JavaPlugin. */
public abstract class JavaPlugin {

	private Server server;
	private File dataFolder;
	private FileConfiguration config;

	public void init(Server server, File dataFolder) {
		this.server = server;
		this.dataFolder = dataFolder;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public Server getServer() {
		return server;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public Logger getLogger() {
		return Logger.getLogger(dataFolder.getName());
	}

	public Command getCommand(String name) {
		return server.getCommand(name);
	}

	public void saveResource(String name, boolean replace) {
		File file = new File(dataFolder, name);
		if (file.exists() && !replace) {
			return;
		}
		dataFolder.mkdirs();
		// A missing resource fails in Files.copy here, where Bukkit throws
		// IllegalArgumentException.
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(name)) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void saveDefaultConfig() {
		saveResource("config.yml", false);
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
	}
}
