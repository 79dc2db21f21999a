// Stand-in for the server API.
package org.bukkit.event;

public abstract class Event
{
	public enum Type
	{
		PLAYER_CHAT
	}

	public enum Priority
	{
		Normal
	}
}
