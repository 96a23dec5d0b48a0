/*
 * Builds each chunk of the underground world as layers in every column: obsidian at y = 0, lava
 * from y = 1 up to a noise-varied height, stone up to the configured world height, and two
 * obsidian layers above that. One SimplexNoiseGenerator is created on first use and reused, so the
 * terrain follows the first world passed in. Listed block populators then add ores, caves, shafts,
 * lava and other features on top. The spawn point is fixed, and asking for the populators also
 * sets the world to hard difficulty.
 */
package com.bravimex.theunderground.worldgenerator;

import com.bravimex.theunderground.TheUnderground;
import com.bravimex.theunderground.worldgenerator.blockpopulators.CavePopulator;
import com.bravimex.theunderground.worldgenerator.blockpopulators.FosilPopulator;
import com.bravimex.theunderground.worldgenerator.blockpopulators.LavaPopulator;
import com.bravimex.theunderground.worldgenerator.blockpopulators.RandPopulator;
import com.bravimex.theunderground.worldgenerator.blockpopulators.ShaftPopulator;
import com.bravimex.theunderground.worldgenerator.blockpopulators.kerliasPopulator;
import com.bravimex.theunderground.worldgenerator.blockpopulators.orePopulator;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.bukkit.Difficulty;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.generator.BlockPopulator;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.util.noise.NoiseGenerator;
import org.bukkit.util.noise.SimplexNoiseGenerator;

public class TheUndergroundGenerator extends ChunkGenerator {
	
	private NoiseGenerator generator;
	
	/**
	 * Created once, lazily, and tied to the first world's seed, since the field is never reset.
	 */
	private NoiseGenerator getGenerator(World world) {
		if (generator == null) {
			generator = new SimplexNoiseGenerator(world);
		}
		return generator;
	}
	
	/**
	 * Simplex noise is roughly in -1 to 1, so with variance 3 the floor of the scaled value falls
	 * between -3 and 3.
	 */
	private int getHeight(World world, double x, double y, int variance) {
		NoiseGenerator gen = getGenerator(world);
		double result = gen.noise(x, y);
		result *= variance;
		return NoiseGenerator.floor(result);
	}

	public boolean canSpawn(World world, int x, int z) {
		return true;
	}
	
	/**
	 * Sections are 16 blocks tall: y >> 4 picks the section, and the index inside it is (y & 15)
	 * << 8 | z << 4 | x. For example, y = 20, z = 3, x = 5 gives section 1 and index 1024 + 48 + 5
	 * = 1077. Sections left null stay empty.
	 */
	private void set(int x, int y, int z, byte[][] chunk, Material material) {
		if (y > 255 || y < 0 || x > 16 || x < 0 || z > 16 || z < 0) {
			return;
		}
		if (chunk[y >> 4] == null) {
			chunk[y >> 4] = new byte[16 * 16 * 16];
		}
		try {
			chunk[y >> 4][((y & 0xF) << 8) | (z << 4) | x] = (byte) material.getId();
		} catch (Exception e) {
		}
	}
	
	@SuppressWarnings("unused")
	public byte[][] generateBlockSections(World world, Random rand, int cx,
			int cz, BiomeGrid biome) {
        // One slot per 16-block section, for example 16 slots for a max height of 256.
        byte chunk[][] = new byte[world.getMaxHeight() / 16][];
		
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
            	
            	set(x, 0, z, chunk, Material.OBSIDIAN);
            	
            	// Sampling at chunk index plus x / 16 keeps the noise continuous across chunk
            	// borders, with one noise unit per chunk; cx = 2 and x = 8 sample at 2.5. The
            	// added 6 puts the lava top between about 3 and 9.
            	int height1 = getHeight(world, cx + x * (1 / 16D), cz + z * (1 / 16D), 3) + 6;
            	

            	for (int y = 1; y < height1; y++) {
                	set(x, y, z, chunk, Material.LAVA);
                }
            	
                // Stone starts exactly where the lava ends, so the column has no air gap.
                for (int y = height1; y < TheUnderground.pConfig.getWorldHeight(); y++) {
                	set(x, y, z, chunk, Material.STONE);
                }
                
                set(x, TheUnderground.pConfig.getWorldHeight(), z, chunk, Material.OBSIDIAN);
                set(x, TheUnderground.pConfig.getWorldHeight() + 1, z, chunk, Material.OBSIDIAN);
            }
        }

        return chunk;
        
    }
	
	/**
	 * Every new player spawn is placed at the same fixed coordinates in this world.
	 */
	@Override
	public Location getFixedSpawnLocation(World world, Random random) {
		return new Location(world, 1000, 20, 1000);
	}
	
	@SuppressWarnings("deprecation")
	public List<BlockPopulator> getDefaultPopulators(World world) {
		// Sets the difficulty as a side effect each time the populators are requested.
		world.setDifficulty(Difficulty.HARD);
		// Coal ore appears twice with a different last argument, so it gets two separate populator
		// passes.
		return Arrays.asList(
				
        		new kerliasPopulator(),
				new FosilPopulator(),

        		new orePopulator(Material.DIAMOND_ORE, 1, 20, 6, 1),
            	new orePopulator(Material.GOLD_ORE, 1, 40, 5, 1),
            	new orePopulator(Material.EMERALD_ORE, 1, 40, 7, 2),
            	new orePopulator(Material.REDSTONE_ORE, 1, 30, 4, 2),
        		new orePopulator(Material.IRON_ORE, 1, 80, 3, 2),
        		new orePopulator(Material.COAL_ORE, 1, 80, 1, 3),
            	new orePopulator(Material.LAPIS_ORE, 1, 80, 2, 2),
        		new orePopulator(Material.COAL_ORE, 1, 80, 1, 2),
            	
            	new RandPopulator(),
            	
            	new LavaPopulator(),
            	new ShaftPopulator(),
            	new CavePopulator()
            	
	           );
	}
	
}
