// Stand-in for the Bukkit API (not the real project): a player places a block.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

public class BlockPlaceEvent extends BlockEvent implements Cancellable {
	private final ItemStack itemInHand;
	private final Player player;
	private boolean cancel;

	/**
	 * Unlike Bukkit's, takes no replaced state, placed-against block or build flag.
	 */
	public BlockPlaceEvent(Block placedBlock, ItemStack itemInHand, Player player) {
		super(placedBlock);
		this.itemInHand = itemInHand;
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}

	public Block getBlockPlaced() {
		return getBlock();
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	public boolean isCancelled() {
		return cancel;
	}

	public void setCancelled(boolean cancel) {
		this.cancel = cancel;
	}
}
