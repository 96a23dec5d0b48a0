// Stand-in for the Bukkit API (not the real project): a plug-in loaded by the server.
package org.bukkit.plugin;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.generator.ChunkGenerator;

public interface Plugin {
	String getName();
	PluginDescriptionFile getDescription();
	File getDataFolder();
	Server getServer();
	boolean isEnabled();
	void onEnable();
	void onDisable();
	ChunkGenerator getDefaultWorldGenerator(String worldName, String id);
}
