// Stand-in for the Bukkit API (not the real project): a human with an inventory.
package org.bukkit.entity;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends LivingEntity, InventoryHolder {
	String getName();
	PlayerInventory getInventory();
	ItemStack getItemInHand();
	void setItemInHand(ItemStack item);
	InventoryView openInventory(Inventory inventory);
	InventoryView getOpenInventory();
}
