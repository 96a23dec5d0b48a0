// Stand-in for the Bukkit API (not the real project): world difficulty.
package org.bukkit;

public enum Difficulty {
	PEACEFUL, EASY, NORMAL, HARD
}
