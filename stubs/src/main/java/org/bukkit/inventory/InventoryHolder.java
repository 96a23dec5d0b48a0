// Stand-in for the Bukkit API (not the real project): something that has an inventory.
package org.bukkit.inventory;

public interface InventoryHolder {
	Inventory getInventory();
}
