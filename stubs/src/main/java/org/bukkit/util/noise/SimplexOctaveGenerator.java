// Stand-in for the Bukkit API (not the real project): a sum of noise octaves, each at a changed frequency and amplitude.
package org.bukkit.util.noise;

import java.util.Random;

public class SimplexOctaveGenerator {
	private final SimplexNoiseGenerator[] octaves;
	private double scale = 1;

	public SimplexOctaveGenerator(long seed, int octaves) {
		Random rand = new Random(seed);
		this.octaves = new SimplexNoiseGenerator[octaves];
		for (int i = 0; i < octaves; i++) this.octaves[i] = new SimplexNoiseGenerator(rand);
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	/** Sum of the octaves; octave n samples at frequency^n and weighs amplitude^n (not normalised). */
	public double noise(double x, double y, double z, double frequency, double amplitude) {
		double sum = 0, f = scale, a = 1;
		for (SimplexNoiseGenerator o : octaves) {
			sum += o.noise(x * f, y * f, z * f) * a;
			f *= frequency;
			a *= amplitude;
		}
		return sum;
	}
}
