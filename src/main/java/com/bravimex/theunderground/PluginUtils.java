package com.bravimex.theunderground;

import org.bukkit.Location;
import org.bukkit.block.Block;

public class PluginUtils {
	
	/**
	 * This method returns the center of the block specified
	 */
	public static Location getBlockCenter(Block b){
		Location loc = b.getLocation();
		// A positive X gets +0.5, and zero or negative gets -0.5. Block x=5 gives 5.5 and block
		// x=-3 gives -3.5. Z follows the same rule below, and Y always gets +0.5.
		if(loc.getBlockX() > 0){
			loc.add(0.5, 0.0, 0);
		}else{
			loc.add(-0.5, 0.0, 0);
		}
		loc.add(0.0, 0.5, 0.0);
		if(loc.getBlockZ() > 0){
			loc.add(0.0, 0.0, 0.5);
		}else{
			loc.add(0.0, 0.0, -0.5);
		}
		return loc;
	}
}
