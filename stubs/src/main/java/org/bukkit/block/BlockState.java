// Stand-in for the Bukkit API (not the real project): a snapshot of a block.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.material.MaterialData;

public interface BlockState {
	Block getBlock();
	Material getType();
	MaterialData getData();
}
