// Stand-in for the Bukkit API (not the real project): a mutable 3D vector.
package org.bukkit.util;

public class Vector implements Cloneable {
	protected double x, y, z;

	public Vector() {
	}

	public Vector(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public int getBlockX() {
		return (int) Math.floor(x);
	}

	public int getBlockY() {
		return (int) Math.floor(y);
	}

	public int getBlockZ() {
		return (int) Math.floor(z);
	}

	public Vector add(Vector v) {
		x += v.x;
		y += v.y;
		z += v.z;
		return this;
	}

	public Vector subtract(Vector v) {
		x -= v.x;
		y -= v.y;
		z -= v.z;
		return this;
	}

	public Vector multiply(double m) {
		x *= m;
		y *= m;
		z *= m;
		return this;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Vector)) return false;
		Vector o = (Vector) obj;
		return Math.abs(x - o.x) < 1e-6 && Math.abs(y - o.y) < 1e-6 && Math.abs(z - o.z) < 1e-6;
	}

	/**
	 * Hashes the floored block coordinates, where Bukkit's Vector hashes the bits of the exact x,
	 * y and z.
	 */
	@Override
	public int hashCode() {
		return getBlockX() * 961 + getBlockY() * 31 + getBlockZ();
	}

	@Override
	public String toString() {
		return x + "," + y + "," + z;
	}

	@Override
	public Vector clone() {
		return new Vector(x, y, z);
	}
}
