// Stand-in for the Bukkit API (not the real project): one block of a world.
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

public interface Block {
	World getWorld();
	Chunk getChunk();
	int getX();
	int getY();
	int getZ();
	Location getLocation();
	Block getRelative(int modX, int modY, int modZ);
	Block getRelative(BlockFace face);
	Material getType();
	int getTypeId();
	byte getData();
	void setType(Material type);
	boolean setTypeId(int type, boolean applyPhysics);
	boolean setTypeIdAndData(int type, byte data, boolean applyPhysics);
	void setData(byte data);
	void setData(byte data, boolean applyPhysics);
	BlockState getState();
	Biome getBiome();
	void setBiome(Biome bio);
	boolean isEmpty();
	boolean isLiquid();
	boolean breakNaturally();
	boolean breakNaturally(ItemStack tool);
}
