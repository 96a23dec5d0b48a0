// Stand-in for the Bukkit API (not the real project): the base class of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private boolean enabled;

	public JavaPlugin() {}

	// Called by the server (through reflection) before the plug-in is enabled.
	final void init(Server server, PluginDescriptionFile description, File dataFolder) {
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
	}

	protected final void setEnabled(boolean enabled) {
		if (this.enabled == enabled) return;
		this.enabled = enabled;
		if (enabled) onEnable();
		else onDisable();
	}

	public final boolean isEnabled() { return enabled; }
	public final File getDataFolder() { return dataFolder; }
	public final Server getServer() { return server; }
	public final PluginDescriptionFile getDescription() { return description; }
	public final String getName() { return description.getName(); }
	public PluginCommand getCommand(String name) { return server.getPluginCommand(name); }
	public void onEnable() {}
	public void onDisable() {}
	public ChunkGenerator getDefaultWorldGenerator(String worldName, String id) { return null; }
}
