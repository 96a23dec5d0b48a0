/*
 * Places fossil structures underground. When the class loads, it fills ten schematic slots once
 * from classpath resources. populate then acts on a roll of 0 or 1 out of 2000. It checks that
 * Schematic allows the chunk, picks a random point in it and a random slot, and passes them to
 * Schematic.pasteSchematic.
 */
package com.bravimex.theunderground.worldgenerator.blockpopulators;

import com.bravimex.theunderground.worldgenerator.utils.Schematic;

import java.io.IOException;
import java.util.Random;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.generator.BlockPopulator;

public class FosilPopulator extends BlockPopulator {
	private static Schematic[] schematics = new Schematic[10];
	
	static {
		// The loads run in order, so an IOException at one file skips every file after it.
		try {
			schematics[0] = Schematic.loadSchematic(FosilPopulator.class.getResourceAsStream("/Files/fossil1.schematic"));
			schematics[1] = Schematic.loadSchematic(FosilPopulator.class.getResourceAsStream("/Files/fossil2.schematic"));
			schematics[2] = Schematic.loadSchematic(FosilPopulator.class.getResourceAsStream("/Files/fossil3.schematic"));
			schematics[3] = Schematic.loadSchematic(FosilPopulator.class.getResourceAsStream("/Files/fossil4.schematic"));
			schematics[4] = Schematic.loadSchematic(FosilPopulator.class.getResourceAsStream("/Files/fossil5.schematic"));
			schematics[5] = Schematic.loadSchematic(FosilPopulator.class.getResourceAsStream("/Files/fossil6.schematic"));
			schematics[6] = Schematic.loadSchematic(FosilPopulator.class.getResourceAsStream("/Files/fossil7.schematic"));
			schematics[7] = Schematic.loadSchematic(FosilPopulator.class.getResourceAsStream("/Files/fossil8.schematic"));
			schematics[8] = Schematic.loadSchematic(FosilPopulator.class.getResourceAsStream("/Files/fossil9.schematic"));
			schematics[9] = Schematic.loadSchematic(FosilPopulator.class.getResourceAsStream("/Files/fossil10.schematic"));
		}
		
		catch(IOException e) {
		  // The exception is only printed, so the class still loads and any unfilled slots stay
		  // null.
		  e.printStackTrace();
		}
	}
	
	@Override
	public void populate(World world, Random random, Chunk source) {
		int chance = random.nextInt(2000);
		
		// Only rolls 0 and 1 go on, which is 2 in 2000.
		if (chance > 1) {
			return;
		}
		
		if (!Schematic.canPopulate(source)) {
			return;
		}
		
	    // << 4 multiplies the chunk coordinate by 16 to give the chunk's corner block, and the
	    // offset of 0 to 15 keeps the point inside the chunk.
	    int centerX = (source.getX() << 4) + random.nextInt(16);
	    int centerZ = (source.getZ() << 4) + random.nextInt(16);
	    // The centre height is 20 to 60 inclusive.
	    int centerY = random.nextInt(41) + 20;
	    
	    // Picks any of the 10 slots with equal odds.
	    Schematic s = schematics[random.nextInt(10)];
		
		Schematic.pasteSchematic(random, world, new Location(world, centerX, centerY, centerZ), s, false);
	}
}
