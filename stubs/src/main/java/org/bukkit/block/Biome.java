// Stand-in for the Bukkit API (not the real project): biomes.
package org.bukkit.block;

public enum Biome {
	PLAINS, JUNGLE
}
