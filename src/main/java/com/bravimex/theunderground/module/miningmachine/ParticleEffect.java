package com.bravimex.theunderground.module.miningmachine;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.util.Vector;

/**
 * Particles shown through Spigot's particle call
 *
 */
public enum ParticleEffect {
	SMOKE_LARGE(Effect.LARGE_SMOKE);

	private Effect effect;

	ParticleEffect(Effect effect) {
		this.effect = effect;
	}

	/**
	 * Shows amount particles at center, spread by offset on each axis, to players within 16 blocks.
	 */
	public void display(Vector offset, float speed, Location center, int amount) {
		center.getWorld().spigot().playEffect(center, effect, 0, 0, (float) offset.getX(), (float) offset.getY(), (float) offset.getZ(), speed, amount, 16);
	}
}
