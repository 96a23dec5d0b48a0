package com.bravimex.theunderground;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Turns locations and inventories into strings for the yamler files, and back
 *
 */
public class StringUtils {

	/**
	 * Gives "world,x,y,z,yaw,pitch", or null for no location.
	 */
	public static String locationToString(Location loc) {
		if(loc == null) return null;
		return loc.getWorld().getName() + "," + loc.getX() + "," + loc.getY() + "," + loc.getZ() + "," + loc.getYaw() + "," + loc.getPitch();
	}

	/**
	 * The world is looked up by its name. A null string gives null.
	 */
	public static Location stringToLocation(String s) {
		if(s == null) return null;
		String[] parts = s.split(",");
		return new Location(Bukkit.getWorld(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2]), Double.parseDouble(parts[3]), Float.parseFloat(parts[4]), Float.parseFloat(parts[5]));
	}

	/**
	 * Gives "size;title;slot,slot,..." where a slot is "TYPE:amount:durability", or empty for an
	 * empty slot.
	 */
	public static String InventoryToString(Inventory inv) {
		StringBuilder sb = new StringBuilder(inv.getSize() + ";" + inv.getTitle() + ";");
		ItemStack[] contents = inv.getContents();
		for(int i = 0; i < contents.length; i++){
			if(i > 0) sb.append(",");
			ItemStack is = contents[i];
			if(is != null && is.getType() != Material.AIR) sb.append(is.getType() + ":" + is.getAmount() + ":" + is.getDurability());
		}
		return sb.toString();
	}

	public static Inventory StringToInventory(String s) {
		// The title may hold any character, so it is what lies between the first and the last ';'.
		int first = s.indexOf(';');
		int last = s.lastIndexOf(';');
		Inventory inv = Bukkit.createInventory(null, Integer.parseInt(s.substring(0, first)), s.substring(first + 1, last));
		String[] slots = s.substring(last + 1).split(",", -1);
		for(int i = 0; i < slots.length; i++){
			if(slots[i].isEmpty()) continue;
			String[] parts = slots[i].split(":");
			inv.setItem(i, new ItemStack(Material.valueOf(parts[0]), Integer.parseInt(parts[1]), Short.parseShort(parts[2])));
		}
		return inv;
	}
}
