// Stand-in for the Bukkit API (not the real project): a falling block entity.
package org.bukkit.entity;

import org.bukkit.Material;

public interface FallingBlock extends Entity {
	Material getMaterial();
	byte getBlockData();
}
