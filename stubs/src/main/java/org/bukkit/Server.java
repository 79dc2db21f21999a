// Stand-in for the server API.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server
{
	private final PluginManager pluginManager = new PluginManager();
	private JavaPlugin plugin;
	private Map<?, ?> commands;

	public PluginManager getPluginManager()
	{
		return pluginManager;
	}

	// Creates the main class named in plugin.yml, with its data folder in plugins/<name>/, and enables it.
	public JavaPlugin load(File plugins) throws Exception
	{
		Map<?, ?> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		commands = description.containsKey("commands") ? (Map<?, ?>) description.get("commands") : Map.of();
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(plugins, (String) description.get("name")));
		plugin.onEnable();
		return plugin;
	}

	// A line is "<player> <text>": text beginning with / is a command, any other text is chat.
	public void handle(String line)
	{
		String[] words = line.split(" ", 2);
		Player player = () -> words[0];
		String text = words.length > 1 ? words[1] : "";
		if (!text.startsWith("/"))
		{
			pluginManager.callEvent(new PlayerChatEvent(player, text));
			return;
		}
		// Nothing can cancel the command here, unlike Bukkit, where cancelling this event stops
		// the command.
		pluginManager.callEvent(new PlayerCommandPreprocessEvent(player, text));
		String[] args = text.substring(1).split(" ");
		if (commands.containsKey(args[0]))
		{
			// The result of onCommand is dropped here, while Bukkit shows the command's usage
			// message when it is false.
			plugin.onCommand(player, new Command(args[0]), args[0], Arrays.copyOfRange(args, 1, args.length));
		}
	}

	public static void main(String[] args) throws Exception
	{
		Server server = new Server();
		server.load(new File("plugins"));
		new BufferedReader(new InputStreamReader(System.in)).lines().forEach(server::handle);
		server.plugin.onDisable();
	}
}
