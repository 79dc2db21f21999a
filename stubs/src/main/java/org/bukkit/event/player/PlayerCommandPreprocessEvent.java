// Stand-in for the server API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

// The command line, with its slash, as a player typed it.
public class PlayerCommandPreprocessEvent extends PlayerChatEvent
{
	public PlayerCommandPreprocessEvent(Player player, String message)
	{
		super(player, message);
	}
}
