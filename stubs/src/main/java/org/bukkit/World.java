// Stand-in for the Bukkit API (not the real project): a world of blocks, chunks and entities.
package org.bukkit;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Declares only part of Bukkit's World, which also has methods such as getHighestBlockYAt,
 * strikeLightning and createExplosion.
 */
public interface World {
	Block getBlockAt(int x, int y, int z);
	Block getBlockAt(Location location);
	Chunk getChunkAt(int x, int z);
	Chunk getChunkAt(Location location);
	boolean isChunkLoaded(int x, int z);
	Chunk[] getLoadedChunks();
	void loadChunk(int x, int z);
	boolean unloadChunk(int x, int z);
	boolean unloadChunk(Chunk chunk);
	Item dropItem(Location location, ItemStack item);
	Item dropItemNaturally(Location location, ItemStack item);
	FallingBlock spawnFallingBlock(Location location, Material material, byte data);
	<T extends Entity> T spawn(Location location, Class<T> clazz);
	List<Entity> getEntities();
	List<Player> getPlayers();
	String getName();
	UUID getUID();
	long getSeed();
	Location getSpawnLocation();
	boolean setSpawnLocation(int x, int y, int z);
	Environment getEnvironment();
	Difficulty getDifficulty();
	void setDifficulty(Difficulty difficulty);
	int getMonsterSpawnLimit();
	void setMonsterSpawnLimit(int limit);
	long getTicksPerMonsterSpawns();
	void setTicksPerMonsterSpawns(int ticksPerMonsterSpawns);
	void playEffect(Location location, Effect effect, int data);
	<T> void playEffect(Location location, Effect effect, T data);
	void playSound(Location location, Sound sound, float volume, float pitch);
	File getWorldFolder();
	int getMaxHeight();
	Spigot spigot();

	class Spigot {
		public void playEffect(Location location, Effect effect, int id, int data, float offsetX, float offsetY, float offsetZ, float speed, int particleCount, int radius) {
			throw new UnsupportedOperationException("Not supported");
		}
	}

	enum Environment { NORMAL, NETHER, THE_END }
}
