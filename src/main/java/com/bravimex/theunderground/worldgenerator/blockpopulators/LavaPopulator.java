package com.bravimex.theunderground.worldgenerator.blockpopulators;

import com.bravimex.theunderground.TheUnderground;
import com.bravimex.theunderground.worldgenerator.utils.Schematic;

import java.util.Random;

import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.generator.BlockPopulator;

/**
 * Now and then puts a small pool of lava in the chunk's stone
 *
 */
public class LavaPopulator extends BlockPopulator {

	@Override
	public void populate(World world, Random random, Chunk chunk) {
		// One chunk in 10 gets a pool.
		if (random.nextInt(10) != 0) {
			return;
		}
		if (!Schematic.canPopulate(chunk)) {
			return;
		}
		
		int centerX = (chunk.getX() << 4) + 2 + random.nextInt(12);
		int centerZ = (chunk.getZ() << 4) + 2 + random.nextInt(12);
		int centerY = 12 + random.nextInt(TheUnderground.pConfig.getWorldHeight() - 24);
		int radius = 1 + random.nextInt(2);
		
		// A bowl: the layer at centerY and the one below it, only where there is stone.
		for (int x = -radius; x <= radius; x++) {
			for (int z = -radius; z <= radius; z++) {
				for (int y = -1; y <= 0; y++) {
					Block block = world.getBlockAt(centerX + x, centerY + y, centerZ + z);
					if (block.getType() == Material.STONE) {
						block.setType(Material.LAVA);
					}
				}
			}
		}
	}

}
