// Stand-in for the Bukkit API (not the real project): the base of seeded smooth noise with values in [-1, 1].
package org.bukkit.util.noise;

public abstract class NoiseGenerator {
	public static int floor(double x) {
		int i = (int) x;
		return x < i ? i - 1 : i;
	}

	public double noise(double x, double y) {
		return noise(x, y, 0);
	}

	public abstract double noise(double x, double y, double z);
}
