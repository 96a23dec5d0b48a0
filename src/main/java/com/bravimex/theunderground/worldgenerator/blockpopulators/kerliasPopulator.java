/*
 * Places mine schematics during chunk population and records player spawn points. Until a spawn
 * location is saved, each chunk tries to paste the third schematic at height 20. On success it
 * stores a spawn point at a fixed offset from it, saves the data and sets the world spawn. After
 * that, about 1 in 350 chunks gets a randomly chosen schematic, and pasting the third one again
 * adds another saved spawn point.
 */
package com.bravimex.theunderground.worldgenerator.blockpopulators;

import com.bravimex.theunderground.StringUtils;
import com.bravimex.theunderground.TheUnderground;
import com.bravimex.theunderground.worldgenerator.utils.Schematic;

import java.io.IOException;
import java.util.Random;

import net.cubespace.Yamler.Config.InvalidConfigurationException;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.generator.BlockPopulator;

public class kerliasPopulator extends BlockPopulator {
	
	/**
	 * Loaded once when the class is initialized; if a read throws IOException, the trace is
	 * printed and that entry and every later one stay null.
	 */
	private static Schematic[] schematics = new Schematic[4];
	static {
		try {
			//we cant rely on file.io since it won't work inside a jar
			schematics[0] = Schematic.loadSchematic(kerliasPopulator.class.getResourceAsStream("/Files/mine1.schematic"));
			schematics[1] = Schematic.loadSchematic(kerliasPopulator.class.getResourceAsStream("/Files/mine2.schematic"));
			schematics[2] = Schematic.loadSchematic(kerliasPopulator.class.getResourceAsStream("/Files/mine3.schematic"));
			schematics[3] = Schematic.loadSchematic(kerliasPopulator.class.getResourceAsStream("/Files/mine4.schematic"));
		} catch (IOException e) { e.printStackTrace();}
	}

	
	@Override
	public void populate(World world, Random random, Chunk source) {
			if(TheUnderground.pData.spawnLocation == null){
				// Skips while Schematic.isWorking is set and while fewer than 10 chunks are
				// loaded, so the spawn mine is tried only in later chunks.
				if(Schematic.isWorking) return;
				if(world.getLoadedChunks().length < 10) return;
				int centerX = (source.getX() << 4) + random.nextInt(16);
				int centerZ = (source.getZ() << 4) + random.nextInt(16);
				int centerY = 20;
				boolean b = Schematic.pasteSchematic(random, world, new Location(world, centerX, centerY, centerZ), schematics[2], true);
				if(!b) return;
				// getBlockX floors the coordinate, so with centerX 100 the stored x is 291.5 and
				// the world spawn x is 291.
				Location spawn = new Location(world,(centerX +188+3.5),35,(centerZ+79+3.5));
				TheUnderground.pData.spawnLocation = StringUtils.locationToString(spawn);
				TheUnderground.pData.spawnLocations.add(StringUtils.locationToString(spawn));
				// A failed save is only printed; the spawn is still kept in memory and set on the
				// world.
				try {
					TheUnderground.pData.save();
				} catch (InvalidConfigurationException e) {
					e.printStackTrace();
				}
				world.setSpawnLocation(spawn.getBlockX(), spawn.getBlockY(), spawn.getBlockZ());
				return; //spawn location is not set, we have to create our spawn first.
			}
			
			/**No need for WorldUtils here.**/
			int chance = random.nextInt(350);   //Get random int from 0 - 349!
			// Passes only when the roll is 1, so 1 in 350 chunks gets a mine.
			if(chance != 1) return;  //If the chance is different from 1, return!
		    int centerX = (source.getX() << 4) + random.nextInt(16);
		    int centerZ = (source.getZ() << 4) + random.nextInt(16);
		    int centerY = 20;
			int rand = random.nextInt(schematics.length);
		    Schematic s = schematics[rand];
		    boolean b = Schematic.pasteSchematic(random, world, new Location(world,centerX,centerY,centerZ), s, true);
		    // Only index 2 yields a spawn point; spawnLocation itself is left unchanged, and only
		    // the list grows.
		    if(rand == 2 && b){
		    	Location spawn = new Location(world,(centerX +188+3.5),35,(centerZ+79+3.5));
		    	TheUnderground.pData.spawnLocations.add(StringUtils.locationToString(spawn));
		    	try {
					TheUnderground.pData.save();
				} catch (InvalidConfigurationException e) {
					e.printStackTrace();
				}
		    }
		    
	}

    
}
