// Stand-in for the Bukkit API (not the real project): a creature is about to appear in a world.
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;

public class CreatureSpawnEvent extends EntityEvent implements Cancellable {
	private final SpawnReason reason;
	private boolean cancel;

	public CreatureSpawnEvent(LivingEntity spawnee, SpawnReason reason) {
		super(spawnee);
		this.reason = reason;
	}

	@Override
	public LivingEntity getEntity() {
		return (LivingEntity) entity;
	}

	public Location getLocation() {
		return getEntity().getLocation();
	}

	public SpawnReason getSpawnReason() {
		return reason;
	}

	public boolean isCancelled() {
		return cancel;
	}

	public void setCancelled(boolean cancel) {
		this.cancel = cancel;
	}

	public enum SpawnReason {
		NATURAL, CHUNK_GEN, SPAWNER, CUSTOM, DEFAULT
	}
}
