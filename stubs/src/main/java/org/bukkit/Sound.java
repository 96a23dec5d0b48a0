// Stand-in for the Bukkit API (not the real project): sounds a world can play.
package org.bukkit;

public enum Sound {
	PISTON_EXTEND
}
