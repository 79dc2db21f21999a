// Stand-in for the server API.
package org.bukkit.event.player;

import org.bukkit.event.Listener;

public class PlayerListener implements Listener
{
	public void onPlayerChat(PlayerChatEvent event)
	{
	}
}
