/*
 * Replaces stone with depth bands of coal ore, clay, dirt, gravel and lava in each chunk that
 * Schematic allows. A block changes only where two simplex noise fields, both seeded from the
 * world seed, pass their thresholds. Because the fields ignore the populator's Random, the same
 * world coordinates always give the same result, and deposits continue across chunk borders.
 */
package com.bravimex.theunderground.worldgenerator.blockpopulators;

import com.bravimex.theunderground.TheUnderground;
import com.bravimex.theunderground.worldgenerator.utils.Schematic;

import java.util.Random;

import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.generator.BlockPopulator;
import org.bukkit.util.noise.SimplexOctaveGenerator;

public class RandPopulator extends BlockPopulator {

	@Override
	public void populate(World world, Random random, Chunk chunk) {
		if (!Schematic.canPopulate(chunk)) {
			return;
		}
		
		SimplexOctaveGenerator deposit = new SimplexOctaveGenerator(world.getSeed(), 2); //Make new noise generators
		deposit.setScale(0.125D);
		SimplexOctaveGenerator dCluster = new SimplexOctaveGenerator(world.getSeed(), 2);
		// The cluster field, at scale 1/32, varies four times more slowly than the deposit field,
		// so it marks broad regions and the deposit field picks blobs inside them.
		dCluster.setScale(0.03125D);
		Material dep;
		Block target;
		int realX, realZ;
		
		for(int x = 0; x < 16; x++) {
			for (int z = 0; z < 16; z++) {
				for (int y = 0; y < TheUnderground.pConfig.getWorldHeight() - 10; y++) {
					realX = x + (chunk.getX() * 16);
					realZ = z + (chunk.getZ() * 16);
					
					// Bands: y 65 to 128 is coal ore, 49 to 64 clay, 33 to 48 dirt, 9 to 32 gravel
					// and 8 or below lava; anything above 128 gets dirt from the last branch.
					if (y <= 128 && y > 64) { //Set Depo type
						dep = Material.COAL_ORE;
					} else if (y <= 64 && y > 48) {
						dep = Material.CLAY;
					} else if (y <= 48 && y > 32) {
						dep = Material.DIRT;
					} else if (y <= 32 && y > 8) {
						dep = Material.GRAVEL;
					} else if (y <= 8) {
						dep = Material.LAVA;
					} else {
						dep = Material.DIRT;
					}
					
					if(dCluster.noise(realX, y, realZ, 0.5D, 0.5D) > 0.6D) {
						if(deposit.noise(realX, y, realZ, 0.5D, 0.5D) > 0.8D) {
			                target = world.getBlockAt(realX, y, realZ);
			                if (target != null) {
			                	// Only stone is replaced, so air, liquids and earlier deposits
			                	// stay as they are.
			                	if(target.getType() == Material.STONE) {
			                		target.setType(dep);
			                	}
			                }
						}
					}
				}
			}
		}
	}
	
}
