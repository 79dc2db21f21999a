/*
 * Checks that the chat logger plug-in stores player chat, but not commands, in the local chatlog
 * MySQL database, and that it creates no table when its login is refused. Helpers drop the chat
 * table, write config.yml into a temporary plugins folder, load the plug-in through the Server
 * stub, feed it lines and read rows back by date.
 */
package me.blackjack.improvedchatlogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Needs the chatlog database that .ci/run creates.
public class ImprovedChatLoggerTest
{
	@Rule
	public TemporaryFolder plugins = new TemporaryFolder();
	private final Server server = new Server();
	private Connection db;

	@Before
	public void dropTable() throws SQLException
	{
		db = DriverManager.getConnection("jdbc:mysql://localhost/chatlog", "chatlog", "chatlog");
		db.createStatement().executeUpdate("DROP TABLE IF EXISTS chat");
	}

	@After
	public void close() throws SQLException
	{
		db.close();
	}

	private void start(String password) throws Exception
	{
		File config = new File(plugins.getRoot(), "ImprovedChatLogger/config.yml");
		config.getParentFile().mkdirs();
		Files.writeString(config.toPath(), "database: chatlog\nuser: chatlog\npassword: " + password + "\n");
		// The loaded plug-in is not kept, since these tests reach it only through server.handle.
		server.load(plugins.getRoot());
	}

	// Each line waits a millisecond, so the rows sort by date in the order said.
	private void say(String... lines) throws InterruptedException
	{
		for (String line : lines)
		{
			server.handle(line);
			Thread.sleep(2);
		}
	}

	private List<String> rows() throws SQLException
	{
		List<String> rows = new ArrayList<>();
		ResultSet result = db.createStatement().executeQuery("SELECT name, message FROM chat ORDER BY date");
		while (result.next())
		{
			rows.add(result.getString(1) + ": " + result.getString(2));
		}
		return rows;
	}

	@Test
	public void chatIsStoredThroughPlayerListener() throws Exception
	{
		start("chatlog");
		say("alice hello", "bob hi there", "alice /home");
		// alice /home goes out as a PlayerCommandPreprocessEvent. The PluginManager stub passes an
		// event to PlayerListener objects only when its class is exactly PlayerChatEvent, so only
		// the two chat lines are stored.
		assertEquals(List.of("alice: hello", "bob: hi there"), rows());
	}

	@Test
	public void refusedDatabaseStoresNothing() throws Exception
	{
		start("wrong");
		say("alice hello");
		// Checked with SHOW TABLES, since selecting from a missing table would fail.
		assertFalse(db.createStatement().executeQuery("SHOW TABLES LIKE 'chat'").next());
	}
}
