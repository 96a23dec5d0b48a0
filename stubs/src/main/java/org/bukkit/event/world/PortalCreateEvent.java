// Stand-in for the Bukkit API (not the real project): a portal is about to be created in a world.
package org.bukkit.event.world;

import org.bukkit.World;
import org.bukkit.event.Cancellable;

public class PortalCreateEvent extends WorldEvent implements Cancellable {
	private boolean cancel;

	public PortalCreateEvent(World world) {
		super(world);
	}

	public boolean isCancelled() {
		return cancel;
	}

	public void setCancelled(boolean cancel) {
		this.cancel = cancel;
	}
}
