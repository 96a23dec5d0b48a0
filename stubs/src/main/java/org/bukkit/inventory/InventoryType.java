// Stand-in for the Bukkit API (not the real project): kinds of inventories.
package org.bukkit.inventory;

public enum InventoryType {
	CHEST(27, "Chest"), CRAFTING(5, "Crafting"), PLAYER(36, "Player"), ANVIL(3, "Repairing"), HOPPER(5, "Item Hopper");

	private final int size;
	private final String title;

	private InventoryType(int size, String title) {
		this.size = size;
		this.title = title;
	}

	public int getDefaultSize() { return size; }
	public String getDefaultTitle() { return title; }
}
