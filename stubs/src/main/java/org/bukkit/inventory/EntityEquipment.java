// Stand-in for the Bukkit API (not the real project): what a living entity holds.
package org.bukkit.inventory;

public interface EntityEquipment {
	ItemStack getItemInHand();
	void setItemInHand(ItemStack stack);
}
