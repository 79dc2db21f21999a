/*
 * Checks the chat logger plug-in against a local MySQL database named chatlog. Each test drops the
 * chat table. start writes config.yml into a temporary plugins folder and has the Server stub
 * enable the plug-in. say feeds it player lines, and rows reads back what was stored, ordered by
 * date.
 */
package me.blackjack.improvedchatlogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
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
		// Dropping the table means each test starts without it, so the plug-in itself must create
		// it when enabled.
		db = DriverManager.getConnection("jdbc:mysql://localhost/chatlog", "chatlog", "chatlog");
		db.createStatement().executeUpdate("DROP TABLE IF EXISTS chat");
	}

	@After
	public void close() throws SQLException
	{
		db.close();
	}

	private ImprovedChatLogger start(String password) throws Exception
	{
		// Server.load gives the plug-in plugins/<name from plugin.yml> as its data folder, so this
		// path works only if that name is ImprovedChatLogger.
		File config = new File(plugins.getRoot(), "ImprovedChatLogger/config.yml");
		config.getParentFile().mkdirs();
		// No server key is written, so the enable test can see the plug-in add its default.
		Files.writeString(config.toPath(), "database: chatlog\nuser: chatlog\npassword: " + password + "\n");
		return (ImprovedChatLogger) server.load(plugins.getRoot());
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
	public void enableAddsMissingKeysAndCreatesTable() throws Exception
	{
		start("chatlog");
		// The stub saves keys in the order they were read and appends missing defaults, so server:
		// localhost comes after the three written keys.
		assertEquals("database: chatlog\nuser: chatlog\npassword: chatlog\nserver: localhost\n",
				Files.readString(plugins.getRoot().toPath().resolve("ImprovedChatLogger/config.yml")));
		assertEquals(List.of(), rows());
	}

	@Test
	public void chatIsStoredWithNameMessageAndTime() throws Exception
	{
		long before = System.currentTimeMillis();
		start("chatlog");
		say("alice hello", "bob hi there");
		assertEquals(List.of("alice: hello", "bob: hi there"), rows());
		ResultSet dates = db.createStatement().executeQuery("SELECT MIN(date), MAX(date) FROM chat");
		dates.next();
		// The date column holds epoch milliseconds, so every row must fall between the start of
		// the test and now.
		assertTrue(dates.getLong(1) >= before && dates.getLong(2) <= System.currentTimeMillis());
	}

	@Test
	public void logcommandsTogglesCommandLogging() throws Exception
	{
		ImprovedChatLogger plugin = start("chatlog");
		CommandSender alice = () -> "alice";
		say("alice /home");
		assertEquals(List.of(), rows());
		assertTrue(plugin.onCommand(alice, new Command("logcommands"), "logcommands", new String[0]));
		say("alice /home", "alice /logcommands", "alice /spawn");
		// Logging is on for /home and for /logcommands, whose preprocess event fires before the
		// server dispatches it. That dispatch turns logging off again, so /spawn is not stored.
		assertEquals(List.of("alice: /home", "alice: /logcommands"), rows());
		assertFalse(plugin.onCommand(alice, new Command("home"), "home", new String[0]));
	}

	@Test
	public void refusedDatabaseStoresNothing() throws Exception
	{
		start("wrong");
		say("alice hello");
		// rows() is not used here, since its SELECT would fail on a missing table.
		assertFalse(db.createStatement().executeQuery("SHOW TABLES LIKE 'chat'").next());
	}
}
