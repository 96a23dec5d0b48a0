// Stand-in for the Bukkit API (not the real project): a set of item slots.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;

public interface Inventory extends Iterable<ItemStack> {
	int getSize();
	String getName();
	String getTitle();
	ItemStack getItem(int index);
	void setItem(int index, ItemStack item);
	HashMap<Integer, ItemStack> addItem(ItemStack... items);
	ItemStack[] getContents();
	void setContents(ItemStack[] items);
	boolean contains(Material material);
	int firstEmpty();
	void remove(Material material);
	void remove(ItemStack item);
	void clear();
	List<HumanEntity> getViewers();
	InventoryHolder getHolder();
	ListIterator<ItemStack> iterator();
}
