/*
 * Builds an underground spawn complex: a walled hall with four rooms and a portal centre, a
 * staircase, and a randomly grown maze of rooms. populate picks the site and draws the hall, then
 * calls createSnake, which chains clearRoom with the paint helpers and recurses to make branches.
 * The fields carry shared state: populate sets rand before any helper draws from it, isRunning
 * makes populate return while a build is underway, and rooms counts painted rooms against maxRooms
 * until it is reset after the build. paintCenter records the portal exit in
 * TheUnderground.pData.spawnLocations and saves it.
 */
package com.bravimex.theunderground.worldgenerator.blockpopulators;

import com.bravimex.theunderground.StringUtils;
import com.bravimex.theunderground.TheUnderground;

import java.util.Random;

import net.cubespace.Yamler.Config.InvalidConfigurationException;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.generator.BlockPopulator;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;

public class SpawnPopulator extends BlockPopulator {
	private Random rand;
	private boolean isRunning = false;
	/**
	 * Each paintRoomToSouth and paintRoomToEast call adds one, including the four hall rooms, so
	 * the maze begins with the count at 4.
	 */
	private int rooms = 0;
	private int maxRooms;
	
	public void populate(World world, Random random, Chunk source) {
		// Any populate call that arrives while a build is in progress returns here, so only one
		// complex is built at a time.
		if (isRunning) { //Stops inception
			return;
		}
		
		rand = random; //Set rand as useful later
		
		int rr = random.nextInt(450);
	    // When spawns are already recorded, only rr 40 builds (1 in 450); when none exist, rr 0 to
	    // 400 builds (401 in 450).
	    if (TheUnderground.pData.spawnLocations.size() > 0) { //If there are spawns
	    	if (rr != 40) {	//Generate anyway at low chance
			    return;
			}
	    } else if (rr > 400) {
			return;
		}
	    isRunning = true;
	    
	    int centerX = (source.getX() << 4) + random.nextInt(16);
	    int centerZ = (source.getZ() << 4) + random.nextInt(16);
	    // The floor height is 30 to 50.
	    int centerY = random.nextInt(21) + 30;
	    
	    // Sites with x or z below 30 are skipped. isRunning must be cleared here, or every later
	    // call would stop at the guard.
	    if (centerX < 30 || centerZ < 30) { //Minimum = 30, 30
	    	isRunning = false; //Unlock (just in case)
	    	return;
	    }
	    
	    //Smooth out spawn room
	    for(int xx = centerX; xx < centerX + 22; xx++) {
	        for(int zz = centerZ; zz < centerZ + 6; zz++) {
	        	for(int yy = centerY; yy < centerY + 5; yy++) {
	        		// The faces of the 22 by 6 by 5 box (x offsets 0 and 21, z offsets 0 and 5, y
	        		// offsets 0 and 4) get material 98, and the inside becomes air.
	        		if (xx == centerX || xx == centerX + 21 || zz == centerZ || zz == centerZ + 5 || yy == centerY || yy == centerY + 4) {
        				world.getBlockAt(xx, yy, zz).setType(Material.getMaterial(98));
        			} else {
        				world.getBlockAt(xx, yy, zz).setType(Material.AIR);
        			}
	        	}
	        }
	    }
	    
	    // xx takes 0 and 4, giving east rooms at x offsets 1 and 5. Each spans five blocks, so
	    // they cover 1 to 9, the centre covers 9 to 12, and the rooms at 12 and 16 reach 20,
	    // inside the hall's 0 to 21.
	    for (int xx = 0; xx <= 4; xx = xx + 4) {
	    	paintRoomToEast(world, centerX + 1 + xx, centerY, centerZ + 1);
	    }
	    // Passed z offset 1, so paintCenter's portal replaces the hall's north face at centerZ and
	    // its material 98 backing goes at centerZ-1.
	    paintCenter(world, centerX + 1 + 8, centerY, centerZ + 1);
	    for (int xx = 11; xx <= 15; xx = xx + 4) {
	    	paintRoomToEast(world, centerX + 1 + xx, centerY, centerZ + 1);
	    }
	    
	    // A shell from x+8 to x+13, y to y+5 and z+4 to z+7, the same footprint paintStairCase
	    // fills next.
	    clearRoom(world, centerX + 8, 5, centerY, 5, centerZ + 4, 3);
	    
	    paintStairCase(world, centerX + 8, centerY, centerZ + 4);
	    
	    // The maze starts two blocks up, the staircase's rise, at z+7, the far side of the stair
	    // box.
	    int x = centerX + 9;
	    int y = centerY + 2;
	    int z = centerZ + 7;
	    
	    /////////////////////////////////
	    //Begin creation of maze
	    maxRooms = random.nextInt(26) + 15; //Calculate Max rooms
	    // maxRooms is 15 to 40 and is compared against the shared rooms count.
	    createSnake(world, x, y, z, true);
	    
	    isRunning = false;
	    rooms = 0; //Reset rooms
	}
	
	public void createSnake(World world, int x, int y, int z, boolean south) {
		// q starts from the shared count read on entry, and each pass is one step however many
		// rooms it paints. A branch started later therefore gets fewer steps, and one that starts
		// at or past maxRooms does nothing.
		for (int q = rooms; q < maxRooms; q++) {
			int r2 = rand.nextInt(4) + 1; //1-4... 1=east, 2=south, 3=branch east and continue south with a staircase, 4=three rooms east
			
			// When a step changes heading, paintNormalCenter draws a corner and the position moves
			// 3 along the old heading before the new room; south tracks the current heading.
			if (r2 == 1) {
				if(south) {
			    clearRoom(world, x - 1, 5, y, 4, z, 4);
			    paintNormalCenter(world, x, y, z);
			    x = x + 3;
			    south = false;
			    }
				
			    clearRoom(world, x, 4, y, 4, z - 1, 5);
			    paintRoomToEast(world, x, y, z);
			    
			    x = x + 4;
			} else if (r2 == 2) {
				if (!south) {
				    clearRoom(world, x, 4, y, 4, z - 1, 5);
				    paintNormalCenter(world, x, y, z);
				    z += 3;
				    south = true;
			    }
			    
			    clearRoom(world, x - 1, 5, y, 4, z, 4);
			    paintRoomToSouth(world, x, y, z);
			    
			    z += 4;
				
			} else if (r2 == 3) { //Branch off to the east, then continue south with a staircase
				if (!south) {
				    clearRoom(world, x, 4, y, 4, z - 1, 5);
				    paintNormalCenter(world, x, y, z);
				    clearRoom(world, x + 3, 4, y, 4, z - 1, 5);
				    paintRoomToEast(world, x + 3, y, z);
				    // The branch recurses eastward from just past the east room and shares rooms
				    // with this call; afterwards this path turns south from the corner.
				    createSnake(world, x + 7, y, z, false);
			    
				    z += 3;
				    south = true;
			    }
				
				clearRoom(world, x - 1, 5, y, 4, z, 4);
				paintRoomToSouth(world, x, y, z);
				
				z += 4;
			    
				// A 5 by 5 by 3 shell holds the staircase; y then rises by 2 and z moves by 3, so
				// the next south room starts on the upper level.
				clearRoom(world, x - 1, 5, y, 5, z, 3);
			    paintStairCase(world, x - 1, y, z);
			    
			    y += 2;
		        z += 3;
			    
			    clearRoom(world, x - 1, 5, y, 4, z, 4);
			    paintRoomToSouth(world, x, y, z);
			    
				z += 4;
			} else { //Three rooms to the east
				for (int xx = 0; xx < 3; xx++) {
					if (south) {
					    clearRoom(world, x - 1, 5, y, 4, z, 4);
					    paintNormalCenter(world, x, y, z);
					    x = x + 3;
					    south = false;
				    }
					
				    clearRoom(world, x, 4, y, 4, z - 1, 5);
				    paintRoomToEast(world, x, y, z);
				    
				    x = x + 4;
				}
			}
		}
	}
	
    /**
     * Shells the box x..x+x2, y..y+y2, z..z+z2 inclusive and skips the four vertical edge columns,
     * where x and z both lie on a face. Face blocks that are already air or material 109 are kept,
     * so openings from rooms built earlier survive. Other face blocks become material 98, one in
     * 15 of them with data 2, and inner blocks become air.
     */
    public void clearRoom(World world, int x, int x2, int y, int y2, int z, int z2) {
        for(int xx = x; xx <= x + x2; xx++) {
            for(int zz = z; zz <= z + z2; zz++) {
            	for(int yy = y; yy <= y + y2; yy++) {
            		if (xx != x && xx != x + x2 || zz != z && zz != z + z2) {
            			if (xx == x || xx == x + x2 || zz == z || zz == z + z2 || yy == y || yy == y + y2) {
            				if (world.getBlockAt(xx, yy, zz).getType() == Material.AIR || world.getBlockAt(xx, yy, zz).getType() == Material.getMaterial(109)) {
            					//Do nothing
            				} else {
            					int r = rand.nextInt(15) + 1;
                				world.getBlockAt(xx, yy, zz).setType(Material.getMaterial(98));
                				if (r == 1) {
                					world.getBlockAt(xx, yy, zz).setData((byte) 2);
                				}
            				}
        				} else {
        					world.getBlockAt(xx, yy, zz).setType(Material.AIR);
        				}
            		}
            	}
            }
        }
       
    }
   
    /**
     * A 4 by 4 corner piece: material 98 pillars at the four corners on rows y+1 to y+3, then two
     * cleared strips, one from z+1 to z+2 across the full width and one from x+1 to x+2 covering z
     * to z+2.
     */
    public void paintNormalCenter(World world, int x, int y, int z) {
        for(int zz = z; zz <= z + 3; zz = zz + 3) {
            for(int xx = x; xx <= x + 3; xx = xx + 3) {
            	for(int yy = y + 1; yy <= y + 3; yy++) {
            		world.getBlockAt(xx, yy, zz).setType(Material.getMaterial(98));
            	}
            }
        }
        
        for(int zz = z + 1; zz <= z + 2; zz++) {
        	for(int xx = x; xx <= x + 3; xx++) {
        		for(int yy = y + 1; yy <= y + 3; yy++) {
            		world.getBlockAt(xx, yy, zz).setType(Material.AIR);
            	}
        	}
        }
        
        for(int zz = z; zz < z + 3; zz++) {
        	for(int xx = x + 1; xx <= x + 2; xx++) {
        		for(int yy = y + 1; yy <= y + 3; yy++) {
            		world.getBlockAt(xx, yy, zz).setType(Material.AIR);
            	}
        	}
        }
    }
    
    /**
     * Draws the same corner pillars, then the x+1 to x+2 strip from z-2 to z+3: a material 98
     * backing at z-2, portal at z-1 and air after it.
     */
    public void paintCenter(World world, int x, int y, int z) {
        for(int zz = z; zz <= z + 3; zz = zz + 3) {
            for(int xx = x; xx <= x + 3; xx = xx + 3) {
            	for(int yy = y + 1; yy <= y + 3; yy++) {
            		world.getBlockAt(xx, yy, zz).setType(Material.getMaterial(98));
            	}
            }
        }
        
        for(int zz = z - 2; zz < z + 4; zz++) {
        	for(int xx = x + 1; xx <= x + 2; xx++) {
        		for(int yy = y + 1; yy <= y + 3; yy++) {
            		if (zz == z - 2) { //Paint Portal Block
        				world.getBlockAt(xx, yy, zz).setType(Material.getMaterial(98));
        			} else if (zz == z - 1) { //Paint portal
        				world.getBlockAt(xx, yy, zz).setType(Material.PORTAL);
        			} else if (zz == z + 1 && xx == x + 2 && yy == y + 1) { //Save portal exit
        				// The world spawn moves here only while it sits at x 1000 and z 1000.
        				if (world.getSpawnLocation().getX() == 1000 && world.getSpawnLocation().getZ() == 1000) {
        					world.setSpawnLocation(xx, yy, zz); //Set global spawn if needed
        				}
        				
        				//Add as spawn location
        				TheUnderground.pData.spawnLocations.add(StringUtils.locationToString(new Location(world, xx, yy, zz))); //Add as spawn position
        				// The spawn is saved at once, and since populate checks spawnLocations,
        				// every later build drops to 1 in 450 odds; a failed save is only printed.
        				try {
        					TheUnderground.pData.save();
        				} catch (InvalidConfigurationException e) {
        					e.printStackTrace();
        				}
        				
        				world.getBlockAt(xx, yy, zz).setType(Material.AIR);
        			} else {
        				world.getBlockAt(xx, yy, zz).setType(Material.AIR);
        			}
            	}
        	}
        }
    }
    
    /**
     * Builds a stair block 6 by 7 by 4 from (x,y,z): it opens x+2 to x+3 on the z face, then fills
     * the shell, sets two steps and an exit, and places two torches.
     */
    public void paintStairCase(World world, int x, int y, int z) {
        for(int xx = x + 2; xx <= x + 3; xx++) {
        	for(int yy = y + 1; yy <= y + 3; yy++) {
        		world.getBlockAt(xx, yy, z).setType(Material.AIR);
        	}
        }
        
        for(int xx = x; xx <= x + 5; xx++) {
            for(int yy = y; yy <= y + 6; yy++) {
            	for(int zz = z; zz <= z + 3; zz++) {
            		Block b = world.getBlockAt(xx, yy, zz);
                    // True inside the box (except at the z face at y+5) or where the block is
                    // already air or material 109. Such blocks change only at the steps and the
                    // exit, and every other block on the shell becomes material 98.
                    if (yy != y && yy != y + 6 && xx != x && xx != x + 5 && (zz != z || yy != y + 5)
                    		|| b.getType() == Material.AIR || b.getType() == Material.getMaterial(109)) {
                    	if (zz == z + 3 && (yy == y + 3 || yy == y + 4)) {
                    		b.setType(Material.AIR);
                    	} else if (yy == y + 1 && zz == z + 2 && (xx == x + 2 || xx == x + 3)) {
                    		b.setType(Material.getMaterial(109));
                    		b.setData((byte) 2);
                    	} else if (yy == y + 2 && zz == z + 3 && (xx == x + 2 || xx == x + 3)) {
                    		b.setType(Material.getMaterial(109));
                    		b.setData((byte) 2);
                    	}
                    } else {
                    	b.setType(Material.getMaterial(98));
                    }
                }
            }
        }
        
        Block b1 = world.getBlockAt(x + 1, y + 2, z + 2); //Make torches inside room
        b1.setType(Material.TORCH);
        b1.setData((byte) 4);
        
        Block b2 = world.getBlockAt(x + 4, y + 2, z + 2);
        b2.setType(Material.TORCH);
        b2.setData((byte) 4);
    }
    
    /**
     * Each call adds one to rooms. The room spans x..x+3 and z..z+4: an opening on the z face,
     * material 98 corner pillars and four material 109 blocks at y+3 on the side walls.
     */
    public void paintRoomToSouth(World world, int x, int y, int z) {
    	rooms++;
        for(int xx = x + 1; xx <= x + 2; xx++) {
        	for(int yy = y + 1; yy <= y + 3; yy++) {
        		world.getBlockAt(xx,yy,z).setType(Material.AIR);
        	}
        }
        
        for(int zz = z; zz <= z + 4; zz = zz + 4) {
            for(int xx = x; xx <= x + 3; xx = xx + 3) {
            	for(int yy = y + 1; yy <= y + 3; yy++) {
            		world.getBlockAt(xx,yy,zz).setType(Material.getMaterial(98));
            	}
            }
        }
        
        world.getBlockAt(x, y + 3, z + 1).setType(Material.getMaterial(109)); //Paint trapdoors
        world.getBlockAt(x, y + 3, z + 1).setData((byte) 7);
        world.getBlockAt(x, y + 3, z + 3).setType(Material.getMaterial(109));
        world.getBlockAt(x, y + 3, z + 3).setData((byte) 6);
        world.getBlockAt(x + 3, y + 3, z + 1).setType(Material.getMaterial(109));
        world.getBlockAt(x + 3, y + 3, z + 1).setData((byte) 7);
        world.getBlockAt(x + 3, y + 3, z + 3).setType(Material.getMaterial(109));
        world.getBlockAt(x + 3, y + 3, z + 3).setData((byte) 6);
        
        // r is 1 to 20: 18 to 20 gives an east torch, 16 to 17 a west torch, 1 a west chest, 2 an
        // east chest, and 3 to 15 nothing, so 25% of rooms get a torch and 10% a chest.
        int r = rand.nextInt(20) + 1;
		
        if (r > 15) { //Add in either a torch or chest
        	if (r > 17) { //Place on east wall
        		Block b = world.getBlockAt(x + 3, y + 2, z + 2);
        		b.setType(Material.TORCH);
        		b.setData((byte) 2, true);
        	} else { //Place on W wall
        		Block b = world.getBlockAt(x, y + 2, z + 2);
        		b.setType(Material.TORCH);
        		b.setData((byte) 1, true);
        	}
        } else if (r == 1 || r == 2) {
        	Block b = null;
        	if (r == 1) {
        		b = world.getBlockAt(x, y + 1, z + 2); //Place on W wall
        		b.setType(Material.CHEST);
        		b.setData((byte) 5); 
        	} else { //Place on east
        		b = world.getBlockAt(x + 3, y + 1, z + 2);
        		b.setType(Material.CHEST);
        		b.setData((byte) 4); 
        	}
        	
        	Chest c = (Chest) b.getState();
        	Inventory inv = c.getBlockInventory();
        	
        	// Eight draws go to random slots, so two can land in the same slot and the later one
        	// replaces the earlier; null draws are skipped.
        	for (int i = 0; i < 8; i++) {
    			ItemStack is = getRandomItem(rand);
    			
    			if (is != null) {
    				inv.setItem(rand.nextInt(inv.getSize()), is);
    			}
    		}
        }
    }

    /**
     * Like paintRoomToSouth turned east: the room spans x..x+4 and z..z+3 with its opening on the
     * x face, and the same 1 to 20 roll picks a north or south torch or chest.
     */
    public void paintRoomToEast(World world, int x, int y, int z) {
    	rooms++;
    	
        for(int zz = z + 1; zz <= z + 2; zz++) {
        	for(int yy = y + 1; yy <= y + 3; yy++) {
        		world.getBlockAt(x,yy,zz).setType(Material.AIR);
        	}
        }
        
        for(int zz = z; zz <= z + 3; zz = zz + 3) {
            for(int xx = x; xx <= x + 4; xx = xx + 4) {
            	for(int yy = y + 1; yy <= y + 3; yy++) {
            		world.getBlockAt(xx,yy,zz).setType(Material.getMaterial(98));
            	}
            }
        }
        
        world.getBlockAt(x + 1, y + 3, z).setType(Material.getMaterial(109)); //Paint trapdoors
        world.getBlockAt(x + 1, y + 3, z).setData((byte) 5);
        world.getBlockAt(x + 3, y + 3, z).setType(Material.getMaterial(109));
        world.getBlockAt(x + 3, y + 3, z).setData((byte) 4);
        world.getBlockAt(x + 1, y + 3, z + 3).setType(Material.getMaterial(109));
        world.getBlockAt(x + 1, y + 3, z + 3).setData((byte) 5);
        world.getBlockAt(x + 3, y + 3, z + 3).setType(Material.getMaterial(109));
        world.getBlockAt(x + 3, y + 3, z + 3).setData((byte) 4);
        
        int r = rand.nextInt(20) + 1;
		
        if (r > 15) {
        	if (r > 17) { //Place on south wall
        		Block b = world.getBlockAt(x + 2, y + 2, z + 3);
        		b.setType(Material.TORCH);
        		b.setData((byte) 4, true);
        	} else { //Place on north
        		Block b = world.getBlockAt(x + 2, y + 2, z);
        		b.setType(Material.TORCH);
        		b.setData((byte) 3, true);
        	}
        } else if (r == 1 || r == 2) {
        	Block b = null;
        	if (r == 1) {
        		b = world.getBlockAt(x + 2, y + 1, z);
        		b.setType(Material.CHEST);
        		b.setData((byte) 3); //Place on north
        	} else { //Place on south
        		b = world.getBlockAt(x + 2, y + 1, z + 3);
        		b.setType(Material.CHEST);
        		b.setData((byte) 2);
        	}
        	
        	Chest c = (Chest) b.getState();
        	Inventory inv = c.getBlockInventory();
        	
    		for (int i = 0; i < 8; i++) {
    			ItemStack is = getRandomItem(rand);
    			
    			if (is != null) {
    				inv.setItem(rand.nextInt(inv.getSize()), is);
    			}
    		}
        }
    }
    
    private ItemStack getRandomItem(Random random) {
		return null;
	}
    
	/**
	 * Makes one item of m and stores enh at level 1 in its meta. The cast only succeeds for
	 * materials whose meta is EnchantmentStorageMeta, and false keeps the normal level limits.
	 */
	public ItemStack getEnchantedItemStack(Material m, Enchantment enh) {
		ItemStack is = new ItemStack(m);
	    EnchantmentStorageMeta esm = (EnchantmentStorageMeta)is.getItemMeta();
	    esm.addStoredEnchant(enh, 1, false);
	    is.setItemMeta(esm);
	    return is;
	}
}
