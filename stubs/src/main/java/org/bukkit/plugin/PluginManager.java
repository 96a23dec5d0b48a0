// Stand-in for the Bukkit API (not the real project): finds plug-ins and delivers events.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
	Plugin getPlugin(String name);
	Plugin[] getPlugins();
	boolean isPluginEnabled(String name);
	void registerEvents(Listener listener, Plugin plugin);
	void callEvent(Event event);
}
