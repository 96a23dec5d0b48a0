// Stand-in for the Bukkit API (not the real project): a player clicks a slot of an open inventory view.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryEvent implements Cancellable {
	private final int rawSlot;
	private final ClickType click;
	private boolean cancel;

	public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click) {
		super(view);
		this.rawSlot = rawSlot;
		this.click = click;
	}

	public ItemStack getCursor() {
		return getView().getCursor();
	}

	/**
	 * Always reads the view at the raw slot; Bukkit returns its own stored item for a click
	 * outside the window.
	 */
	public ItemStack getCurrentItem() {
		return getView().getItem(rawSlot);
	}

	public int getRawSlot() {
		return rawSlot;
	}

	public ClickType getClick() {
		return click;
	}

	public HumanEntity getWhoClicked() {
		return getView().getPlayer();
	}

	public boolean isCancelled() {
		return cancel;
	}

	public void setCancelled(boolean cancel) {
		this.cancel = cancel;
	}
}
