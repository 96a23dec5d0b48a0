/*
 * Holds one ore's generation settings, a Y range, a rarity and a radius, as private ints that the
 * Yamler Config base reads and writes through plain getters and setters.
 */
package com.bravimex.theunderground;

import net.cubespace.Yamler.Config.Config;

/**
 * Configuration of one ore, kept in pluginConfig.yml under the ore's material name
 *
 */
public class OreConfig extends Config {
	/**
	 * No setter checks that minY stays at or below maxY, or that any value is positive.
	 */
	private int minY;
	private int maxY;
	private int rarity;
	private int radius;

	public int getMinY() {
		return minY;
	}

	public void setMinY(int minY) {
		this.minY = minY;
	}

	public int getMaxY() {
		return maxY;
	}

	public void setMaxY(int maxY) {
		this.maxY = maxY;
	}

	public int getRarity() {
		return rarity;
	}

	public void setRarity(int rarity) {
		this.rarity = rarity;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}
}
