// Stand-in for the Bukkit API (not the real project): the base of all events.
package org.bukkit.event;

public abstract class Event {
	public String getEventName() {
		return getClass().getSimpleName();
	}
}
