// Stand-in server (not a real Minecraft server): inventories, a player's inventory, an anvil's, and an open window.
package standin.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandinInventory implements Inventory {
	final ItemStack[] items;
	private final String title;
	private final InventoryHolder holder;
	final List<HumanEntity> viewers = new ArrayList<HumanEntity>();

	StandinInventory(InventoryHolder holder, int size, String title) {
		this.items = new ItemStack[size];
		this.holder = holder;
		this.title = title;
	}

	public int getSize() { return items.length; }
	public String getName() { return title; }
	public String getTitle() { return title; }
	public ItemStack getItem(int index) { return items[index]; }
	/**
	 * Keeps the caller's own stack object, so later changes to it show in the slot, while a server
	 * stores a copy.
	 */
	public void setItem(int index, ItemStack item) { items[index] = item; }
	public ItemStack[] getContents() { return items.clone(); }
	public void setContents(ItemStack[] c) { for (int i = 0; i < items.length; i++) items[i] = i < c.length ? c[i] : null; }
	public List<HumanEntity> getViewers() { return viewers; }
	public InventoryHolder getHolder() { return holder; }
	public ListIterator<ItemStack> iterator() { return Arrays.asList(items).listIterator(); }
	public void clear() { Arrays.fill(items, null); }

	// Fills similar stacks up to 64 first, then empty slots; what does not fit is returned by argument index.
	public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
		HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
		for (int n = 0; n < add.length; n++) {
			ItemStack is = add[n];
			if (is == null) continue;
			int amount = is.getAmount();
			for (int i = 0; i < items.length && amount > 0; i++) {
				ItemStack s = items[i];
				if (s == null || s.getAmount() >= 64 || !s.isSimilar(is)) continue;
				// Every stack is capped at 64, while a server uses the item's own limit (16 for
				// ender pearls, 1 for tools).
				int m = Math.min(amount, 64 - s.getAmount());
				s.setAmount(s.getAmount() + m);
				amount -= m;
			}
			for (int i = 0; i < items.length && amount > 0; i++) {
				if (items[i] != null) continue;
				ItemStack s = is.clone();
				s.setAmount(Math.min(amount, 64));
				items[i] = s;
				amount -= s.getAmount();
			}
			if (amount > 0) {
				ItemStack s = is.clone();
				s.setAmount(amount);
				left.put(n, s);
			}
		}
		return left;
	}

	public void remove(ItemStack item) { for (int i = 0; i < items.length; i++) if (item.equals(items[i])) items[i] = null; }
	public void remove(Material m) { for (int i = 0; i < items.length; i++) if (items[i] != null && items[i].getType() == m) items[i] = null; }

	public boolean contains(Material m) {
		for (ItemStack s : items) if (s != null && s.getType() == m) return true;
		return false;
	}

	public int firstEmpty() {
		for (int i = 0; i < items.length; i++) if (items[i] == null) return i;
		return -1;
	}

	static class PlayerInv extends StandinInventory implements PlayerInventory {
		private int held;

		PlayerInv(HumanEntity holder) { super(holder, 36, "container.inventory"); }

		public HumanEntity getHolder() { return (HumanEntity) super.getHolder(); }
		// An empty hand is an AIR stack, as on a server.
		public ItemStack getItemInHand() { return items[held] != null ? items[held] : new ItemStack(Material.AIR); }
		public void setItemInHand(ItemStack stack) { items[held] = stack; }
		public int getHeldItemSlot() { return held; }
		/**
		 * Takes any number without a check, while a server throws unless the slot is 0 to 8.
		 */
		public void setHeldItemSlot(int slot) { held = slot; }
	}

	static class Anvil extends StandinInventory implements AnvilInventory {
		Anvil(InventoryHolder holder) { super(holder, 3, "Repairing"); }
	}

	static class View extends InventoryView {
		private final Inventory top, bottom;
		private final HumanEntity player;

		View(Inventory top, Inventory bottom, HumanEntity player) {
			this.top = top;
			this.bottom = bottom;
			this.player = player;
		}

		public Inventory getTopInventory() { return top; }
		public Inventory getBottomInventory() { return bottom; }
		public HumanEntity getPlayer() { return player; }
	}
}
