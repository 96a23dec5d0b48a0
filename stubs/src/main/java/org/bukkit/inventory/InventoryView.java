// Stand-in for the Bukkit API (not the real project): an open inventory window of a player.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public abstract class InventoryView {
	private ItemStack cursor;

	public abstract Inventory getTopInventory();
	public abstract Inventory getBottomInventory();
	public abstract HumanEntity getPlayer();

	public ItemStack getCursor() { return cursor; }
	public void setCursor(ItemStack item) { cursor = item; }

	// Raw slots count the top inventory first; in a player inventory below, 0-26 are slots 9-35 and 27-35 the hot bar.
	public ItemStack getItem(int slot) {
		int top = getTopInventory().getSize();
		if (slot < top) return getTopInventory().getItem(slot);
		slot -= top;
		if (getBottomInventory() instanceof PlayerInventory) slot = slot < 27 ? slot + 9 : slot - 27;
		return getBottomInventory().getItem(slot);
	}
}
