package com.bravimex.theunderground;

import org.bukkit.Location;
import org.bukkit.block.Block;

public class PluginUtils {
	
	/**
	 * This method returns the center of the block specified
	 */
	public static Location getBlockCenter(Block b){
		Location loc = b.getLocation();
		// A block spans from its coordinates to the next whole number on each axis, so its centre
		// is +0.5 on each axis: block x=5 gives 5.5 and block x=-3 gives -2.5.
		loc.add(0.5, 0.5, 0.5);
		return loc;
	}
}
