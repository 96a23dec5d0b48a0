package com.bravimex.theunderground.module.miningmachine;

import org.bukkit.Location;
import org.bukkit.util.Vector;

/**
 * The box of blocks between two corners that a mining machine's pipe takes up
 *
 */
public class Pipe {

	private Vector min;
	private Vector max;

	public Pipe(Vector from, Vector to) {
		min = new Vector(Math.min(from.getX(), to.getX()), Math.min(from.getY(), to.getY()), Math.min(from.getZ(), to.getZ()));
		max = new Vector(Math.max(from.getX(), to.getX()), Math.max(from.getY(), to.getY()), Math.max(from.getZ(), to.getZ()));
	}

	/**
	 * True when the block that holds the location lies in the box, corners included.
	 */
	public boolean contains(Location loc) {
		return loc.getBlockX() >= min.getBlockX() && loc.getBlockX() <= max.getBlockX()
				&& loc.getBlockY() >= min.getBlockY() && loc.getBlockY() <= max.getBlockY()
				&& loc.getBlockZ() >= min.getBlockZ() && loc.getBlockZ() <= max.getBlockZ();
	}
}
