package com.bravimex.theunderground;

import org.bukkit.event.Listener;

/**
 * Modules are also listeners. TheUnderground registers each one for events right after load().
 */
public interface PluginModule extends Listener {
	/**
	 * This method is called when the modules is loaded
	 */
	public void load();
	/**
	 * This method is called when the modules is unloaded
	 */
	public void unload();
}
