/*
 * Bukkit plugin entry point that stores MySQL settings in the plugin config, creates the chat
 * table, and starts the listener that records messages. onEnable runs loadConfig first so that
 * createTable can read the connection settings, then builds the listener. The logcommands command
 * turns command logging on or off through that listener, so it depends on onEnable having run.
 */
package me.blackjack.improvedchatlogger;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class ImprovedChatLogger extends JavaPlugin
{
	Logger log = Logger.getLogger("Minecraft");
	private ImprovedChatLoggerPlayerListener playerlistener = null;
	
	@SuppressWarnings("deprecation")
	public void createTable() throws SQLException
	{
		Connection connection = DriverManager.getConnection("jdbc:mysql://" + this.getConfig().getString("server") + "/" + this.getConfig().getString("database"),this.getConfig().getString("user"), this.getConfig().getString("password"));
	    // The date column holds epoch milliseconds and is indexed, not unique, so rows from the
	    // same millisecond are all kept.
	    try
	    {
			PreparedStatement CreateTable = connection.prepareStatement("CREATE TABLE IF NOT EXISTS `chat`( `name` text NOT NULL, `message` text NOT NULL, `date` bigint(20) NOT NULL, KEY (`date`)) ENGINE=MyISAM DEFAULT CHARSET=utf8");
			CreateTable.executeUpdate();
			CreateTable.close();
	    }
	    finally
	    {
			// The connection is closed here even when creating the table throws.
			connection.close();
	    }
	}
	public void loadConfig() 
	{
		getConfig().addDefault("user", "PLACE YOUR USER OF MYSQL BASE HERE");
		getConfig().addDefault("password", "PLACE YOUR PASSWORD HERE");
		getConfig().addDefault("database", "PLACE YOUR DATABASE HERE");
		getConfig().addDefault("server", "localhost");
		
		// Only keys that are missing are filled in, so values set in an earlier run survive the
		// save.
		getConfig().options().copyDefaults(true);
		saveConfig();
	    }

	@Override
	public void onEnable() 
	{
		loadConfig();
		log.info("Improved Chat Logger has been enabled for logging. Have fun!");
		try
		{
			// A failure is only printed, and the listener below is still created.
			createTable();
		}
		catch (SQLException e)
		{
			
			e.printStackTrace();
		}
			
		playerlistener = new ImprovedChatLoggerPlayerListener(this);
	}

	@Override
	public void onDisable() 
	{
		log.info("Improved Chat Logger has been disabled. Bye Bye :(");
	}

  	@Override
  	public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args)
  	{
  		if (command.getName().equalsIgnoreCase("logcommands"))
  		{
  			// playerlistener is null until onEnable has run.
  			playerlistener.toggleLogCommands();
  			return true;
  		}
  		
  		// Returning false for any other command lets Bukkit show its usage text.
  		return false;
  	}
}
