// Stand-in for the Bukkit API (not the real project): the settings a world is created with.
package org.bukkit;

import java.util.Random;

import org.bukkit.generator.ChunkGenerator;

public class WorldCreator {
	private final String name;
	private long seed = new Random().nextLong();
	private World.Environment environment = World.Environment.NORMAL;
	private ChunkGenerator generator;

	public WorldCreator(String name) {
		if (name == null) throw new IllegalArgumentException("World name cannot be null");
		this.name = name;
	}

	public String name() {
		return name;
	}

	public long seed() {
		return seed;
	}

	public WorldCreator seed(long seed) {
		this.seed = seed;
		return this;
	}

	public World.Environment environment() {
		return environment;
	}

	public WorldCreator environment(World.Environment env) {
		environment = env;
		return this;
	}

	public ChunkGenerator generator() {
		return generator;
	}

	public WorldCreator generator(ChunkGenerator generator) {
		this.generator = generator;
		return this;
	}

	public World createWorld() {
		return Bukkit.createWorld(this);
	}
}
