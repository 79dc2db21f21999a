// Stand-in for the server API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

// A plug-in's config.yml: the values read from the file, over the defaults that the plug-in adds.
public class FileConfiguration
{
	private final File file;
	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private boolean copyDefaults;

	public FileConfiguration(File file)
	{
		this.file = file;
		if (file.exists())
		{
			try (Reader reader = new FileReader(file))
			{
				Map<String, Object> read = new Yaml().load(reader);
				if (read != null)
				{
					values.putAll(read);
				}
			}
			catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
		}
	}

	public void addDefault(String path, Object value)
	{
		// Paths are flat keys here: a dotted path such as a.b stays one top-level key, whereas
		// Bukkit splits it into nested sections.
		defaults.put(path, value);
	}

	public String getString(String path)
	{
		return Objects.toString(values.getOrDefault(path, defaults.get(path)), null);
	}

	public FileConfiguration options()
	{
		return this;
	}

	public FileConfiguration copyDefaults(boolean value)
	{
		copyDefaults = value;
		return this;
	}

	public void save()
	{
		if (copyDefaults)
		{
			defaults.forEach(values::putIfAbsent);
		}
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = new FileWriter(file))
		{
			new Yaml(options).dump(values, writer);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
}
