// Stand-in for the Bukkit API (not the real project): makes the blocks of new chunks for a world.
package org.bukkit.generator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Biome;

public abstract class ChunkGenerator {
	public interface BiomeGrid {
		Biome getBiome(int x, int z);

		void setBiome(int x, int z, Biome bio);
	}

	/** Block ids by 16-high section, each indexed (y &amp; 15) &lt;&lt; 8 | z &lt;&lt; 4 | x; null sections are air. */
	public byte[][] generateBlockSections(World world, Random random, int x, int z, BiomeGrid biomes) {
		return null;
	}

	public boolean canSpawn(World world, int x, int z) {
		return true;
	}

	public List<BlockPopulator> getDefaultPopulators(World world) {
		return new ArrayList<BlockPopulator>();
	}

	public Location getFixedSpawnLocation(World world, Random random) {
		return null;
	}
}
