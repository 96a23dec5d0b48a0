// Stand-in for the Bukkit API (not the real project): effects a world can play.
package org.bukkit;

public enum Effect {
	STEP_SOUND, LARGE_SMOKE
}
