// Stand-in for Bukkit's API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try (Reader reader = Files.newBufferedReader(file.toPath())) {
			// Malformed YAML throws from here; Bukkit logs it instead.
			Map<String, Object> values = new Yaml().load(reader);
			if (values != null) {
				config.values.putAll(values);
			}
		} catch (IOException e) {
			// a missing file gives an empty configuration
		}
		return config;
	}
}
