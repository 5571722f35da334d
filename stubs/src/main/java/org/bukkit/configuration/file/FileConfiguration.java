/* Stand-in for Bukkit's FileConfiguration, not the real thing: a YAML file read with SnakeYAML, looked up by dotted paths. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private Object data;

	public void load(File file) throws IOException {
		try (Reader reader = new FileReader(file)) {
			data = new Yaml().load(reader);
		}
	}

	/**
	 * A non-string value gives null here; Bukkit returns its text.
	 */
	public String getString(String path) { return get(path, String.class, null); }

	public boolean getBoolean(String path, boolean def) { return get(path, Boolean.class, def); }

	public int getInt(String path, int def) { return get(path, Integer.class, def); }

	/*The value at a dotted path, or def where it is missing or of another type*/
	private <T> T get(String path, Class<T> type, T def) {
		Object value = data;
		for (String key : path.split("\\.")) value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		return type.isInstance(value) ? type.cast(value) : def;
	}
}
