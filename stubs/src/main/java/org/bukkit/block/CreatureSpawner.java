// Stand-in for the Bukkit API (not the real project): the state of a mob spawner.
package org.bukkit.block;

import org.bukkit.entity.CreatureType;
import org.bukkit.entity.EntityType;

public interface CreatureSpawner extends BlockState {
	EntityType getSpawnedType();
	void setSpawnedType(EntityType creatureType);
	void setCreatureType(CreatureType creatureType);
}
