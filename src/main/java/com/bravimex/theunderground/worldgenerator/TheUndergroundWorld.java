/*
 * Describes the world named "TheUnderground", the name PortalModule looks up: a normal environment
 * built by TheUndergroundGenerator, with the second constructor also fixing the seed.
 */
package com.bravimex.theunderground.worldgenerator;

import org.bukkit.World;
import org.bukkit.WorldCreator;

public class TheUndergroundWorld extends WorldCreator {

	public TheUndergroundWorld() {
		super("TheUnderground");
		environment(World.Environment.NORMAL);
		generator(new TheUndergroundGenerator());
	}

	public TheUndergroundWorld(long seed) {
		super("TheUnderground");
		seed(seed);
		environment(World.Environment.NORMAL);
		generator(new TheUndergroundGenerator());
	}
	
}
