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
 * Now and then cuts a shaft straight down through the stone
 *
 */
public class ShaftPopulator extends BlockPopulator {

	@Override
	public void populate(World world, Random random, Chunk chunk) {
		// One chunk in 25 gets a shaft.
		if (random.nextInt(25) != 0) {
			return;
		}
		if (!Schematic.canPopulate(chunk)) {
			return;
		}
		
		int x1 = (chunk.getX() << 4) + random.nextInt(15);
		int z1 = (chunk.getZ() << 4) + random.nextInt(15);
		// The shaft is 2 x 2 and runs from a random height down to y 12, above the lava.
		int top = 30 + random.nextInt(TheUnderground.pConfig.getWorldHeight() - 31);
		
		for (int y = top; y >= 12; y--) {
			for (int x = 0; x < 2; x++) {
				for (int z = 0; z < 2; z++) {
					Block block = world.getBlockAt(x1 + x, y, z1 + z);
					// Liquids and the obsidian floor stay; everything else is cut.
					if (block.getType() != Material.LAVA && block.getType() != Material.WATER && block.getType() != Material.OBSIDIAN) {
						block.setType(Material.AIR);
					}
				}
			}
		}
	}

}
