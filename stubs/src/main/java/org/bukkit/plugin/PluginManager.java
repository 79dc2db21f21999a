// Stand-in for the server API.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager
{
	private final List<Listener> listeners = new ArrayList<>();
	private final List<PlayerListener> chatListeners = new ArrayList<>();

	public void registerEvents(Listener listener, JavaPlugin plugin)
	{
		listeners.add(listener);
	}

	// PLAYER_CHAT is the only type there is.
	public void registerEvent(Event.Type type, Listener listener, Event.Priority priority, JavaPlugin plugin)
	{
		chatListeners.add((PlayerListener) listener);
	}

	// Each handler gets only events of exactly the class that it takes.
	public void callEvent(Event event)
	{
		for (Listener listener : listeners)
		{
			for (Method method : listener.getClass().getMethods())
			{
				// Priority is ignored here, while Bukkit orders handlers by it.
				if (method.isAnnotationPresent(EventHandler.class) && Arrays.equals(method.getParameterTypes(), new Class<?>[] { event.getClass() }))
				{
					try
					{
						method.invoke(listener, event);
					}
					catch (ReflectiveOperationException e)
					{
						// A handler's exception propagates here, while Bukkit logs it and
						// continues.
						throw new RuntimeException(e);
					}
				}
			}
		}
		if (event.getClass() == PlayerChatEvent.class)
		{
			chatListeners.forEach(listener -> listener.onPlayerChat((PlayerChatEvent) event));
		}
	}
}
