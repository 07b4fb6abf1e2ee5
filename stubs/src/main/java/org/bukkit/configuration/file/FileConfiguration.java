package org.bukkit.configuration.file;

import java.util.List;
import java.util.Map;

/** Stand-in for a loaded configuration: its top-level keys, read with a default when absent. */
public class FileConfiguration {

	private final Map<String, Object> values;

	FileConfiguration(Map<String, Object> values) {
		this.values = values;
	}

	public String getString(String path, String def) {
		Object value = values.get(path);
		return value == null ? def : value.toString();
	}

	public boolean getBoolean(String path, boolean def) {
		return values.get(path) instanceof Boolean value ? value : def;
	}

	@SuppressWarnings("unchecked")
	public List<String> getStringList(String path) {
		// A value that is not a list throws ClassCastException here. Bukkit gives an empty list.
		return (List<String>) values.getOrDefault(path, List.of());
	}
}
