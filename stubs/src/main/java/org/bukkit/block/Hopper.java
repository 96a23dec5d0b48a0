// Stand-in for the Bukkit API (not the real project): the state of a hopper.
package org.bukkit.block;

import org.bukkit.inventory.InventoryHolder;

public interface Hopper extends BlockState, InventoryHolder {
}
