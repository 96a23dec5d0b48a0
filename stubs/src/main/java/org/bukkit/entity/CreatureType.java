// Stand-in for the Bukkit API (not the real project): the old names of creature kinds.
package org.bukkit.entity;

@Deprecated
public enum CreatureType {
	SKELETON
}
