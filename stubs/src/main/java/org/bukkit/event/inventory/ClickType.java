// Stand-in for the Bukkit API (not the real project): how a player clicked in an inventory.
package org.bukkit.event.inventory;

public enum ClickType {
	LEFT, SHIFT_LEFT, RIGHT, SHIFT_RIGHT, MIDDLE, CREATIVE, UNKNOWN
}
