// Stand-in server (not a real Minecraft server): an online player that a test or run acts as.
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryType;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandinPlayer extends StandinEntity.Living implements Player {
	private final String name;
	private final List<String> messages = new ArrayList<String>();
	private final Set<String> granted = new HashSet<String>();
	private final StandinInventory.PlayerInv inventory = new StandinInventory.PlayerInv(this);
	private boolean op;
	private int exp;
	private Location bed;
	private InventoryView open, crafting;

	StandinPlayer(StandinWorld w, String name) {
		super(w, w.getSpawnLocation(), EntityType.PLAYER, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
		this.name = name;
	}

	// Every message sent to the player, in order (each is also printed).
	public List<String> getMessages() { return messages; }
	public void grant(String permission) { granted.add(permission); }

	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[" + name + "] " + message);
	}

	public String getName() { return name; }
	public boolean hasPermission(String permission) { return op || granted.contains(permission); }
	public boolean isOp() { return op; }
	public void setOp(boolean value) { op = value; }
	public PlayerInventory getInventory() { return inventory; }
	public ItemStack getItemInHand() { return inventory.getItemInHand(); }
	public void setItemInHand(ItemStack item) { inventory.setItemInHand(item); }
	public void giveExp(int amount) { exp += amount; }
	public int getTotalExperience() { return exp; }
	public Location getBedSpawnLocation() { return bed == null ? null : bed.clone(); }
	public void setBedSpawnLocation(Location l) { bed = l == null ? null : l.clone(); }

	/**
	 * The previous window is not closed, this player stays among its viewers and no
	 * InventoryOpenEvent is called, while a server does all three.
	 */
	public InventoryView openInventory(Inventory inv) {
		((StandinInventory) inv).viewers.add(this);
		return open = new StandinInventory.View(inv, inventory, this);
	}

	// With no window open this is the player's own crafting view.
	public InventoryView getOpenInventory() {
		if (open != null) return open;
		if (crafting == null) {
			StandinInventory c = new StandinInventory(this, InventoryType.CRAFTING.getDefaultSize(), InventoryType.CRAFTING.getDefaultTitle());
			c.viewers.add(this);
			crafting = new StandinInventory.View(c, inventory, this);
		}
		return crafting;
	}
}
