// Stand-in for the Bukkit API (not the real project): a player on the server.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, CommandSender {
	void giveExp(int amount);
	int getTotalExperience();
	Location getBedSpawnLocation();
	void setBedSpawnLocation(Location location);
}
