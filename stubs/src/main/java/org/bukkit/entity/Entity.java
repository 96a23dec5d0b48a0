// Stand-in for the Bukkit API (not the real project): anything that lives in a world.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public interface Entity {
	Location getLocation();
	Vector getVelocity();
	void setVelocity(Vector velocity);
	World getWorld();
	boolean teleport(Location location);
	void remove();
	boolean isDead();
	UUID getUniqueId();
	EntityType getType();
}
