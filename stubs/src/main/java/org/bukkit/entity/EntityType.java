// Stand-in for the Bukkit API (not the real project): kinds of entities.
package org.bukkit.entity;

public enum EntityType {
	DROPPED_ITEM, FALLING_BLOCK, SKELETON, PIG, BAT, PLAYER
}
