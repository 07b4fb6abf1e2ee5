/*
 * A missing or unreadable file throws here; Bukkit's loadConfiguration returns an empty
 * configuration.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** Stand-in for a configuration read from a YAML file. */
public class YamlConfiguration extends FileConfiguration {

	private YamlConfiguration(Map<String, Object> values) {
		super(values);
	}

	public static YamlConfiguration loadConfiguration(File file) {
		try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
			return new YamlConfiguration(new Yaml().load(reader));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
