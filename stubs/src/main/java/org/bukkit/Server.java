// Stand-in for the Bukkit API (not the real project): the server a plug-in runs in.
package org.bukkit;

import java.util.List;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryType;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Declares only a few of the methods of Bukkit's Server, which also has broadcastMessage,
 * getMaxPlayers and many more.
 */
public interface Server {
	String getBukkitVersion();
	Player[] getOnlinePlayers();
	Player getPlayer(String name);
	Player getPlayer(UUID id);
	PluginManager getPluginManager();
	BukkitScheduler getScheduler();
	List<World> getWorlds();
	World getWorld(String name);
	World createWorld(WorldCreator creator);
	boolean unloadWorld(World world, boolean save);
	PluginCommand getPluginCommand(String name);
	boolean dispatchCommand(CommandSender sender, String commandLine);
	ConsoleCommandSender getConsoleSender();
	Inventory createInventory(InventoryHolder owner, int size, String title);
	Inventory createInventory(InventoryHolder owner, InventoryType type);
}
