// Stand-in for the Bukkit API (not the real project): the state of a chest.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public interface Chest extends BlockState, InventoryHolder {
	Inventory getBlockInventory();
}
