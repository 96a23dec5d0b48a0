package com.bravimex.theunderground;

import java.util.Random;

import net.cubespace.Yamler.Config.InvalidConfigurationException;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Bat;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Monster;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.inventory.ItemStack;

/**
 * This class takes care of block break and creature spawn events in TheUnderground world
 *
 */
public class EventHandlers implements Listener {
	/**
	 * This method stops block breaks at the bottom and top of the world
	 * It also checks if the block is a fosil, removes it and rewards the player
	 */
	@EventHandler
	public void onBlockBreakEvent(BlockBreakEvent e){
		// Only blocks in TheUnderground world are handled.
		if(!e.getBlock().getWorld().equals(TheUnderground.TheUnderground)) return;
		
		// Cancelling does not return, so a fossil at these heights is still checked and handled
		// below.
		if(e.getBlock().getY() == 0 || e.getBlock().getY() >= TheUnderground.pConfig.getWorldHeight()) e.setCancelled(true);
		// Fossils are looked up by the location string from StringUtils. The entry is removed, so
		// a block placed there later is an ordinary block.
		if(!TheUnderground.pData.fosils.remove(StringUtils.locationToString(e.getBlock().getLocation()))) return;
		try {
			TheUnderground.pData.save();
		} catch (InvalidConfigurationException ex) {
			ex.printStackTrace();
		}
		
		// Type and data must be read before the block is turned to air.
		Material type = e.getBlock().getType();
		byte data = e.getBlock().getData();
		e.getBlock().setType(Material.AIR);
		
		Location loc = e.getBlock().getLocation();
		World w = loc.getWorld();
		
		if(type == Material.QUARTZ_BLOCK){
			e.getPlayer().giveExp(400);
			w.dropItemNaturally(loc, new ItemStack(Material.BONE, 4));
		}else if(type == Material.QUARTZ_STAIRS){
			e.getPlayer().giveExp(300);
			w.dropItemNaturally(loc, new ItemStack(Material.BONE, 3));
		}else if(type == Material.STEP && data == 7){
			e.getPlayer().giveExp(200);
			w.dropItemNaturally(loc, new ItemStack(Material.BONE, 2));
		}else if (type == Material.HOPPER){
			e.getPlayer().giveExp(600);
			w.dropItemNaturally(loc, new ItemStack(Material.BONE, 6));
		}
	}
	
	/**
	 * This method sometimes replaces monsters with bats, removes creatures above the world height,
	 * and changes the looks of skeletons and adds enchantment to there items
	 */
	@EventHandler
	public void onCreatureSpawnEvent(CreatureSpawnEvent e){
		// Spawn limits are set again on every spawn event, in any world.
		if(TheUnderground.TheUnderground == null)return;
		TheUnderground.TheUnderground.setMonsterSpawnLimit(600);
		TheUnderground.TheUnderground.setTicksPerMonsterSpawns(30);
		if(e.getEntity() instanceof Monster){
			if(e.getEntity().getWorld().equals(TheUnderground.TheUnderground)){
				// This is a 1 in 20 chance (5%) that a monster in TheUnderground becomes a bat.
				if(new Random().nextInt(20) == 2){
					e.setCancelled(true);
					TheUnderground.TheUnderground.spawn(e.getLocation(), Bat.class);
					return;
				}
			}
		}
		if(!e.getEntity().getWorld().getUID().equals(TheUnderground.TheUnderground.getUID())) return;
		// The limit is Y above 79, so a spawn at 79.5 is removed. This keeps spawns under the
		// height of 80 from getWorldHeight.
		if(e.getEntity().getLocation().getY() > 79) {
			e.getEntity().remove();
			return;
		}
		if(e.getEntity().getType() == EntityType.SKELETON){
			e.getEntity().setMaxHealth(20.0);
			e.getEntity().setHealth(20.0);
			Random rand = new Random();
			// 0 gives a named miner with a pickaxe, and 1 in 5 of those are enchanted. 1 gives an
			// axe. 2 leaves the default equipment.
			int rInt = rand.nextInt(3);
			if(rInt == 0){
				e.getEntity().getEquipment().setItemInHand(new ItemStack(Material.IRON_PICKAXE));
				e.getEntity().setCustomName("§7Dead miner");
				if(rand.nextInt(5) == 1){
					e.getEntity().getEquipment().getItemInHand().addUnsafeEnchantment(Enchantment.DAMAGE_ALL, 1);
				}
			}else if(rInt == 1){
				e.getEntity().getEquipment().setItemInHand(new ItemStack(Material.IRON_AXE));
			}
		}
	}
}
