// Stand-in for the Bukkit API (not the real project): an entity with health and equipment.
package org.bukkit.entity;

import java.util.HashSet;

import org.bukkit.block.Block;
import org.bukkit.inventory.EntityEquipment;

public interface LivingEntity extends Entity {
	double getHealth();
	void setHealth(double health);
	double getMaxHealth();
	void setMaxHealth(double health);
	EntityEquipment getEquipment();
	String getCustomName();
	void setCustomName(String name);
	Block getTargetBlock(HashSet<Byte> transparent, int maxDistance);
}
