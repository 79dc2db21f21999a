package me.blackjack.improvedchatlogger;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Logger;

import org.bukkit.event.Event;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

//Logs to mysql database provided in config.yml
public class ImprovedChatLogger extends JavaPlugin
{
    private final ImprovedChatLoggerPlayerListener playerListener =  new ImprovedChatLoggerPlayerListener(this);
    Logger log = Logger.getLogger("Minecraft");
    
    /**
     * Opens a fresh connection for each call and closes it at the end. CREATE TABLE IF NOT EXISTS
     * lets this run on every enable without touching rows already logged.
     */
    public void createTable() throws SQLException
    {
    	//Attempt to connect to database given in config.yml
    	java.sql.Connection Connection = DriverManager.getConnection("jdbc:mysql://" + getConfig().getString("server") + "/" + getConfig().getString("database"), getConfig().getString("user"), getConfig().getString("password")); 
        // The date column is indexed, not unique, so messages in the same millisecond are all kept.
        try
        {
            PreparedStatement CreateTable = Connection.prepareStatement("CREATE TABLE IF NOT EXISTS `chat`( `name` text NOT NULL, `message` text NOT NULL, `date` bigint(20) NOT NULL, KEY (`date`)) ENGINE=MyISAM DEFAULT CHARSET=utf8");
            //Create table to write messages and their chatters, along with time of such.
            CreateTable.executeUpdate();
            CreateTable.close();
        }
        finally
        {
            Connection.close();
        }
    }
    
    public void loadConfig()
    {
		//Load Config
		getConfig().addDefault("user", "PLACE YOUR USER OF MYSQL BASE HERE");
		getConfig().addDefault("password", "PLACE YOUR PASSWORD HERE");
		getConfig().addDefault("database", "PLACE YOUR DATABASE HERE");
		getConfig().addDefault("server", "localhost");
		// This writes the placeholder defaults into config.yml on first run so the owner can fill
		// them in. Values already set are kept.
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
			createTable();
		} 
        catch (SQLException e)
        {
			// The listener is still registered below even if this fails. Each chat message then
			// tries its own connection.
			e.printStackTrace();//If it can't connect or create the table.
		}
        PluginManager pm = getServer().getPluginManager();
        pm.registerEvent(Event.Type.PLAYER_CHAT, playerListener, Event.Priority.Normal, this);
    }
    
    @Override
    public void onDisable()
    {
        log.info("Improved Chat Logger has been disabled. Bye Bye :(");
    }
}
