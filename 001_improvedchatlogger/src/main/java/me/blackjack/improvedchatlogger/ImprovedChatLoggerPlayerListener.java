/*
 * Records chat lines, and command lines when switched on, as rows of player name, text and
 * epoch-millisecond time in the chat table. Each message opens its own MySQL connection from the
 * plugin's config and closes it afterwards. The constructor registers the handlers, so creating
 * the listener is enough to start logging. The logCommands flag is changed only through
 * toggleLogCommands.
 */
package me.blackjack.improvedchatlogger;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class ImprovedChatLoggerPlayerListener  implements Listener
{
	Logger log = Logger.getLogger("Minecraft");
	public ImprovedChatLogger plugin;

	/**
	 * Off at start; commands are stored only after an odd number of toggles.
	 */
	private boolean logCommands = false;

	public ImprovedChatLoggerPlayerListener(ImprovedChatLogger instance)
	{
		plugin = instance;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	@EventHandler(priority = EventPriority.NORMAL)    
	public void onPlayerChat(PlayerChatEvent event) 
	{
		try 
		{
			addMessagetoDB(event.getMessage(), event.getPlayer());	
		} 
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}
	
	@EventHandler    
	public void onPlayerCommand(PlayerCommandPreprocessEvent event) 
	{ 
		// The message includes the command itself, such as "/home".
		if (logCommands)
		{
			try 
			{
				addMessagetoDB(event.getMessage(), event.getPlayer());
			} 
			catch (SQLException e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	public void toggleLogCommands()
	{
		logCommands = !logCommands;
		
		if(logCommands) 
		{
			log.info("Command Logging Now On");
		} 
		else 
		{
			log.info("Commands Logging Now Off");
		}
	}
		
	@SuppressWarnings("unused")
	public void addMessagetoDB(String msg, Player player) throws SQLException
	{
		try 
		{
			// If loading the driver fails, the error is only printed, and getConnection below then
			// throws.
			Class.forName("com.mysql.jdbc.Driver");
		} 
		
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		// A new connection is opened for every message, using the same config keys as createTable.
		Connection conn = DriverManager.getConnection("jdbc:mysql://" + plugin.getConfig().getString("server") + "/" + plugin.getConfig().getString("database"),plugin.getConfig().getString("user"),plugin.getConfig().getString("password"));
		try
		{
			Date date = new Date();
			// Values are bound as parameters so chat text cannot alter the query
			PreparedStatement SQL = conn.prepareStatement("INSERT INTO chat (name, message, date) VALUES (?, ?, ?)");
			SQL.setString(1, player.getName());
			SQL.setString(2, msg);
			// Stored as epoch milliseconds to match the bigint date column.
			SQL.setLong(3, date.getTime());
			SQL.executeUpdate();
			SQL.close();
		}
		finally
		{
			// The connection is closed even if the insert fails, and the exception then reaches
			// the event handler, which prints it.
			conn.close();
		}
	}
}
