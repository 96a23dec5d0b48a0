// Stand-in for the Bukkit API (not the real project): seeded smooth gradient noise on a shuffled integer lattice.
package org.bukkit.util.noise;

import java.util.Random;

import org.bukkit.World;

public class SimplexNoiseGenerator extends NoiseGenerator {
	/** The twelve cube-edge gradients, three components each. */
	private static final int[] GRAD = { 1, 1, 0, -1, 1, 0, 1, -1, 0, -1, -1, 0, 1, 0, 1, -1, 0, 1, 1, 0, -1, -1, 0, -1, 0, 1, 1, 0, -1, 1, 0, 1, -1, 0, -1, -1 };
	private final int[] perm = new int[512];
	/** Offset into GRAD of the gradient picked by each perm entry. */
	private final int[] grad = new int[512];
	private final double ox, oy, oz;

	public SimplexNoiseGenerator(World world) {
		this(world.getSeed());
	}

	public SimplexNoiseGenerator(long seed) {
		this(new Random(seed));
	}

	public SimplexNoiseGenerator(Random rand) {
		ox = rand.nextDouble() * 256;
		oy = rand.nextDouble() * 256;
		oz = rand.nextDouble() * 256;
		for (int i = 0; i < 256; i++) perm[i] = i;
		for (int i = 255; i > 0; i--) {
			int j = rand.nextInt(i + 1), t = perm[i];
			perm[i] = perm[j];
			perm[j] = t;
		}
		for (int i = 0; i < 512; i++) {
			perm[i] = perm[i & 255];
			grad[i] = perm[i] % 12 * 3;
		}
	}

	private static double fade(double t) {
		return t * t * t * (t * (t * 6 - 15) + 10);
	}

	private static double dot(int g, double x, double y, double z) {
		return GRAD[g] * x + GRAD[g + 1] * y + GRAD[g + 2] * z;
	}

	/**
	 * Interpolates gradients at the eight corners of the unit cube and clamps to [-1, 1], while
	 * Bukkit's SimplexNoiseGenerator sums simplex corners without clamping, so one seed gives
	 * other values here.
	 */
	@Override
	public double noise(double x, double y, double z) {
		x += ox;
		y += oy;
		z += oz;
		int ix = floor(x), iy = floor(y), iz = floor(z);
		x -= ix;
		y -= iy;
		z -= iz;
		ix &= 255;
		iy &= 255;
		iz &= 255;
		int a = perm[ix] + iy, b = perm[ix + 1] + iy;
		int aa = perm[a] + iz, ab = perm[a + 1] + iz, ba = perm[b] + iz, bb = perm[b + 1] + iz;
		double u = fade(x), v = fade(y), w = fade(z), x1 = x - 1, y1 = y - 1, z1 = z - 1;
		double low = lerp(v, lerp(u, dot(grad[aa], x, y, z), dot(grad[ba], x1, y, z)), lerp(u, dot(grad[ab], x, y1, z), dot(grad[bb], x1, y1, z)));
		double high = lerp(v, lerp(u, dot(grad[aa + 1], x, y, z1), dot(grad[ba + 1], x1, y, z1)), lerp(u, dot(grad[ab + 1], x, y1, z1), dot(grad[bb + 1], x1, y1, z1)));
		double r = lerp(w, low, high);
		return r > 1 ? 1 : r < -1 ? -1 : r;
	}

	private static double lerp(double t, double a, double b) {
		return a + t * (b - a);
	}
}
