package me.blackjack.improvedchatlogger;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerListener;

//Listen for a player to chat
public class ImprovedChatLoggerPlayerListener extends PlayerListener
{
    Logger log = Logger.getLogger("Minecraft");
	public ImprovedChatLogger plugin;
    public ImprovedChatLoggerPlayerListener(ImprovedChatLogger instance) {
        plugin = instance;
    }
    
    //When the player succesfully chats something
    public void onPlayerChat(PlayerChatEvent event)
    {
		try {
			// A failed connection or insert is only printed. The chat message still goes through
			// but is not stored.
			addMessagetoDB(event.getMessage(), event.getPlayer());
		}
		catch(SQLException e)//If it can't connect or write the message.
		{
			e.printStackTrace();
		} 
    }
    
    //Log to the DB
    public void addMessagetoDB(String msg, Player player) throws SQLException
    {
    	try {
    		// This registers the MySQL driver with DriverManager. A failure here is only printed,
    		// and getConnection below then throws SQLException.
    		Class.forName("com.mysql.jdbc.Driver");
    	} 
    	catch(Exception e) 
    	{
    		e.printStackTrace();
    	}
    	//Try and connect, throws SQLException on failure.
    	java.sql.Connection Connection = DriverManager.getConnection("jdbc:mysql://" + plugin.getConfig().getString("server") + "/" + plugin.getConfig().getString("database"), plugin.getConfig().getString("user"), plugin.getConfig().getString("password")); 
    	
    	try
    	{
            Date date = new Date();  // create timestamp
    	
    	    //Log player name, messages, specific time
    	    PreparedStatement SQL = Connection.prepareStatement("INSERT INTO chat (name, message, date) VALUES (?, ?, ?)");
    	    SQL.setString(1, player.getName());
    	    SQL.setString(2, msg);
    	    // These are milliseconds since the epoch, stored in the bigint date key column.
    	    SQL.setLong(3, date.getTime());
    	    SQL.executeUpdate();
    	    SQL.close();
    	}
    	finally
    	{
    	    Connection.close();
    	}

    }
}
