/*
 * Carves winding tunnels through the terrain. About one chunk in ten starts a cave at the chunk's
 * corner and a random height. From there populate walks step by step in a diagonal direction that
 * changes every few steps, and clearBlob carves a rough sphere at each new point. The walk stops
 * at the first point whose chunk Schematic.canPopulate rejects. The start roll is passed to
 * clearBlob as its type, and that type decides whether the lower part of each blob fills with
 * lava, water or air.
 */
package com.bravimex.theunderground.worldgenerator.blockpopulators;

import com.bravimex.theunderground.TheUnderground;
import com.bravimex.theunderground.worldgenerator.utils.Schematic;

import java.util.Random;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.generator.BlockPopulator;

/**
 * Generates caves
 *
 */
public class CavePopulator extends BlockPopulator {

	@Override
	public void populate(World world, Random random, Chunk chunk) {
		// chance runs from 0 to 59, so six values (0 to 5) start a cave, about one chunk in ten;
		// clearBlob later reads 1 as lava fill and 2 as water fill.
		int chance = random.nextInt(60);
		
		if (chance <= 5) { //Chance to generate cave
			if (!Schematic.canPopulate(chunk)) {
				return;
			}
			
			int xx = chunk.getX() * 16;
			int zz = chunk.getZ() * 16;
		    // The start height is 0 to world height minus 11, and nextInt throws if the configured
		    // height is 10 or less.
		    int yy = random.nextInt(TheUnderground.pConfig.getWorldHeight() - 10); //Select random y
		 
		    // life starts at 50 to 79, but each step moves it up or down by one, so the loop
		    // length drifts like a random walk.
		    int life = 50 + random.nextInt(30);
		    //Direction of the cave
		 
		    int normals = 6;
		    // normal 3 reaches the last branch, so the first six steps head +x, -z and upward
		    // before the first redraw.
		    int normal = 3;
		 
		    for(int length = 0; length < life; ++length) {
		    	int size; //1-3
		    	
		    	// Segments start at size 3, and only the last two steps start at 1.
		    	if (life - length >= 3) {
		    		size = 3;
		    	} else if (life - length == 2) {
		    		size = 1;
		    	} else if (life - length == 1) {
		    		size = 1;
		    	} else {
		    		size = 1;
		    	}
		    	
		    	// Subtracting 0 to 2 gives 1 to 3 for a full segment and -1 to 1 for the tail, and
		    	// the clamp below lifts anything non-positive to 1.
		    	size = size - random.nextInt(3);
		    	size = size + random.nextInt(1);
		      
		    	if (size <= 0) {
		    		size = 1;
		    	}
		      
		    	if (normals <= 0) {
		    		int oldNormal = normal;
		        
		    		// A redraw gives 0 to 2 and is bumped by one when it repeats the old
		    		// direction, so the result is 0 to 3, and 3 goes to the last branch; the new
		    		// heading lasts 3 to 8 steps.
		    		normal = random.nextInt(3);
		        
		    		if (oldNormal == normal) {
		    			normal += 1;
		    		}
		        
		    		normals = 3 + random.nextInt(6);
		    	}
		      
		    	normals -= 1;
		     
		    	if (normal == 1) {
		    		xx -= random.nextInt(size) + 2;
		    		zz -= random.nextInt(size) + 2;
		    		yy -= random.nextInt(3);
		    	} else if(normal == 2) {
		    		xx += random.nextInt(size) + 2;
		    		zz += random.nextInt(size) + 2;
		    		yy -= random.nextInt(3);
		    	} else if(normal == 2) {
		    		xx -= random.nextInt(size) + 2;
		    		zz += random.nextInt(size) + 2;
		    		yy -= random.nextInt(3);
		    	} else if(normal == 0) {
		    		xx += random.nextInt(size) + 2;
		    		zz -= random.nextInt(size) + 2;
		    		yy -= random.nextInt(3);
		    	} else {
		    		xx += random.nextInt(size) + 2;
		    		zz -= random.nextInt(size) + 2;
		    		yy += random.nextInt(3);
		    	}
		      
		    	// The check runs on the new point's chunk before carving, so the whole cave ends
		    	// at the first step that leaves the allowed chunks.
		    	if (!Schematic.canPopulate(new Location(world, xx, yy, zz).getChunk())) {
		    		return;
		    	}
		    	
	    		clearBlob(xx, yy, zz, size, chance, world, random);
		     
		    	if (random.nextBoolean()) {
		    		++life;
		    	} else {
		    		--life;
		    	}
		    }
		    
		    return;
		}
	}
	
	/**
	 * Carves a sphere of radius size+2 (3 to 5) around the point by scanning the cube from -size
	 * to size-1 on each axis, and picks each block's fill from its height and type.
	 */
	private void clearBlob(int xx, int yy, int zz, int size, int type, World world, Random random) {
		size = size + 2;
		Material replace;
		Location center = new Location(world, xx, yy, zz);
		double distance;
		
	    for(int x = size * -1; x < size; ++x) {
	        for(int z = size * -1; z < size; ++z) {
	        	for(int y = size * -1; y < size; ++y) {
	        		Block block = world.getBlockAt(xx + x, yy + y, zz + z);
	        		if (block != null) {
	            		distance = center.distance(block.getLocation());
	            		
	            		if (distance < size) {
	            			// Every carved block below y 12 becomes lava, whatever the type.
	            			if (yy + y < 12) { //Lava
	            				replace = Material.LAVA;
	            			} else {
	            				// Lava or water only replaces non-empty blocks more than two below
	            				// the centre, and only under y 35 for lava or y 80 for water; all
	            				// other carved blocks become air.
	            				if (type == 1 && y < -2 && yy + y < 35 && !block.isEmpty()) { //Fill with lava
	            					replace = Material.LAVA;
	            				} else if(type == 2 && y < -2 && yy + y < 80 && !block.isEmpty()) { //Fill with water
	            					replace = Material.WATER;
	            				} else {
	            					replace = Material.AIR;
	            				}
	            			}
	            			
	            			// One shell block in 32 is left untouched, which makes the wall
	            			// uneven; with radius 5, for example, the shell holds the blocks at a
	            			// distance from 4 up to 5.
	            			if (distance > size - 1) { //Place rough walls
	            				if (random.nextInt(32) == 1) {
	            					//Place no rough walls
	            				} else {
	            					// Liquids, bedrock, sand, sandstone, obsidian and ice are
	            					// never replaced, in the shell or inside it.
	            					if (block.isLiquid() || block.getType() == Material.BEDROCK || block.getType() == Material.SAND
	            							|| block.getType() == Material.SANDSTONE || block.getType() == Material.OBSIDIAN 
	            							|| block.getType() == Material.ICE) {
	            						//Don't change the block here
	            					} else {
	            						block.setType(replace);
	            					}
	            				}
	            			} else { //normal walls
	            				if (block.isLiquid() || block.getType() == Material.BEDROCK || block.getType() == Material.SAND
	            						|| block.getType() == Material.SANDSTONE || block.getType() == Material.OBSIDIAN 
	            						|| block.getType() == Material.ICE) {
	            					//Don't change the block here
	            				} else {
	            					block.setType(replace);
	            				}
	            			}
	            		}
	            	}
	        	}
	        }
	    }
	}

}
