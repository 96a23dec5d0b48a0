// Stand-in for the Bukkit API (not the real project): the inventory of an anvil.
package org.bukkit.inventory;

public interface AnvilInventory extends Inventory {
}
