/*
 * Builds a new nine-slot inventory with no holder, titled Mining Machine, on each call.
 */
package com.bravimex.theunderground.module.miningmachine;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;

public class HopperInventory {

	
	public static Inventory getInventory() {
		return Bukkit.createInventory(null, 9, "§8Mining Machine");
	}
	
	
}
