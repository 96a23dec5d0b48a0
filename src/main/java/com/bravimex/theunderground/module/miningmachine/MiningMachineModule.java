/*
 * Turns a specially named hopper item into a three-block mining machine and keeps every placed
 * machine in one shared static list, which all the event handlers scan linearly. Placing the item
 * builds a piston base, a furnace above it and a lever beside the furnace. Later clicks, breaks
 * and creative picks on any of those blocks are mapped back to the piston base location to find
 * the owning machine. load must run first, because it restores saved machines and builds the
 * reference item that every handler compares against. unload writes the list back into the
 * persisted data and saves it.
 */
package com.bravimex.theunderground.module.miningmachine;

import com.bravimex.theunderground.PluginModule;
import com.bravimex.theunderground.StringUtils;
import com.bravimex.theunderground.TheUnderground;
import com.bravimex.theunderground.module.miningmachine.MiningMachine.PipeStatus;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import net.cubespace.Yamler.Config.InvalidConfigurationException;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.Lever;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class MiningMachineModule implements PluginModule
{

	/**
	 * Holds every live machine, shared with any code that reads this static field; handlers find a
	 * machine by comparing block coordinates against each entry in turn.
	 */
	public static ArrayList<MiningMachine> miningMachines = new ArrayList<MiningMachine>();
	
	/**
	 * Reference item created in load: a hopper with a custom display name. Some checks compare its
	 * whole ItemMeta, while others compare only its display name, ignoring case.
	 */
	public static ItemStack miningMachine;
	
	// Interaction
	@EventHandler(priority = EventPriority.MONITOR,ignoreCancelled = true)
	public void onPlayerInteractEvent(PlayerInteractEvent e)
	{
		// Handles lever toggling only; the furnace, piston and hopper clicks are handled by
		// onMiningMachineInteract, which also receives this same event.
		if (e.getAction() == Action.RIGHT_CLICK_BLOCK && e.getClickedBlock().getType() == Material.LEVER)
		{
			try{
				// Any exception thrown by the region check is swallowed, so a failing check lets
				// the click be handled as if building were allowed.
				if (TheUnderground.worldGuard && !TheUnderground.getWorldGuard().canBuild(e.getPlayer(), e.getClickedBlock()))
					return;
			}catch(Exception ex){}
			
			for (MiningMachine mm : miningMachines)
			{
				// Matches on block X/Y/Z only, so the fractional part of the stored lever location
				// and its world are ignored.
				if (mm.getLeverLocation().getBlockX() == e.getClickedBlock().getLocation().getBlockX() &&
						mm.getLeverLocation().getBlockY() == e.getClickedBlock().getLocation().getBlockY() &&
								mm.getLeverLocation().getBlockZ() == e.getClickedBlock().getLocation().getBlockZ())
				{
					if (e.getPlayer().hasPermission("theunderground.machine.use")) {
						// Cancelling here keeps the ordinary lever interaction from happening; the
						// machine's own state decides the outcome instead.
						e.setCancelled(true);
						// While the pipe is moving in either direction the click is ignored, so
						// start and stop are never called mid-transition.
						if ((mm.getPipeStatus() == PipeStatus.GOING_DOWN) || (mm.getPipeStatus() == PipeStatus.GOING_UP)) return;
						// Starts only an idle machine whose pipe is not digging; in every other
						// case, including a running machine, the click calls stop.
						if (!mm.isRunning() && mm.getPipeStatus() != PipeStatus.DIGGING) mm.start();
						else mm.stop();
					} else {
						e.getPlayer().sendMessage("§cYou dont have permission to use the mining machine");
						e.setCancelled(true);
					}
					return;
				}
			}
		}
	}
	
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onMiningMachineInteract(PlayerInteractEvent e)
	{
		if (e.getAction() == Action.RIGHT_CLICK_BLOCK)
		{
			try{
				if (TheUnderground.worldGuard && !TheUnderground.getWorldGuard().canBuild(e.getPlayer(), e.getClickedBlock()))
					return;
			}catch(Exception ex){}
			
			if (e.getClickedBlock().getType() == Material.HOPPER)
			{
				for (MiningMachine machine : miningMachines)
				{
					// Pipe hoppers cannot be opened while the pipe is out of the machine; once it
					// is INSIDE_IN_MACHINE, clicks on hoppers at those locations pass through.
					if (machine.getPipeStatus() != PipeStatus.INSIDE_IN_MACHINE && machine.getPipe().contains(e.getClickedBlock().getLocation()))
					{
						e.setCancelled(true);
						return;
					}
				}
			}
			
			if (e.getClickedBlock().getType() != Material.FURNACE && e.getClickedBlock().getType() != Material.BURNING_FURNACE && e.getClickedBlock().getType() != Material.PISTON_BASE) return;
			
			for (MiningMachine mm : miningMachines)
			{
				Location l = e.getClickedBlock().getLocation();
				
				// The furnace sits one block above the machine's stored location, so a furnace
				// click is shifted down before the comparison; a piston click is compared as is.
				if (e.getClickedBlock().getType() == Material.FURNACE || e.getClickedBlock().getType() == Material.BURNING_FURNACE) l = e.getClickedBlock().getRelative(BlockFace.DOWN).getLocation();
				
				if (mm.getLocation().getBlockX() == l.getBlockX() &&
						mm.getLocation().getBlockY() == l.getBlockY() &&
								mm.getLocation().getBlockZ() == l.getBlockZ())
				{
					if (e.getPlayer().hasPermission("theunderground.machine.use")) {
						e.getPlayer().openInventory(mm.getInventory());
						e.setCancelled(true);
					} else {
						e.getPlayer().sendMessage("§cYou dont have permission to use the mining machine");
						e.setCancelled(true);
					}
					return;
				}
			}
			
		}
	}
	
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onBlockPlaceEvent(BlockPlaceEvent e)
	{
		// The world reference is refreshed on every placement, so the height and world checks
		// below use whatever world currently has that name.
		TheUnderground.TheUnderground = Bukkit.getWorld("TheUnderground");

		// Above the world height in TheUnderground, every block placement is refused, not only
		// machine placements.
		if (e.getBlock().getY() > TheUnderground.pConfig.getWorldHeight() && e.getPlayer().getWorld() == TheUnderground.TheUnderground)
		{
			e.setCancelled(true);
			return;
		}
				
		try{
			if (TheUnderground.worldGuard && !TheUnderground.getWorldGuard().canBuild(e.getPlayer(), e.getBlock()))
				return;
		}catch(Exception ex){}
		
		if (TheUnderground.pConfig.isEnableMiningMachineOnlyInTheUnderground()) {
			if (e.getBlock().getWorld() != TheUnderground.TheUnderground)
			{
				if (e.getItemInHand() != null && e.getItemInHand().getType() == Material.HOPPER)
				{
					// This check compares the whole ItemMeta, so a hopper merely renamed to the
					// same text is still allowed here, while the later placement check matches on
					// name alone.
					if (e.getItemInHand().getItemMeta().equals(miningMachine.getItemMeta()))
					{
						e.setCancelled(true);
						
						if (e.getPlayer().hasPermission("theunderground.machine.use")) {
							e.getPlayer().sendMessage("§chmm, that item does not belong to this world!");
						} else {
							e.getPlayer().sendMessage("§cYou dont have permission to use the mining machine");
						}
						return;
					}
				}
			}
		}
		
		// Placement requires a hopper whose display name equals the reference name, ignoring case;
		// other hoppers are placed normally.
		if (e.getBlock().getType() == Material.HOPPER)
			if (e.getItemInHand().hasItemMeta())
				if (e.getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase(miningMachine.getItemMeta().getDisplayName()))
				{
					if (e.getPlayer().hasPermission("theunderground.machine.use")) {
						Block b1 = e.getBlock().getLocation().add(new Vector(0,1,0)).getBlock();
						
						// Subtracting 90 from the yaw picks the side for the lever. For example,
						// yaw 90 gives 0, which maps to NORTH, so the lever goes on the north side
						// of the furnace.
						BlockFace bf = yawToFace(e.getPlayer().getLocation().getYaw()-90);
						
						Block b2 = e.getBlock().getLocation().add(new Vector(0,1,0)).getBlock().getRelative(bf);
						
						// Both the furnace spot and the lever spot must be air. Otherwise the
						// whole placement is cancelled and no blocks change.
						if (b1.getType() == Material.AIR && b2.getType() == Material.AIR)
						{
							e.getBlock().setType(Material.PISTON_BASE);
							e.getBlock().setData((byte) 0, false);
							b1.setType(Material.FURNACE);
	
							org.bukkit.material.Furnace fData = (org.bukkit.material.Furnace) b1.getState().getData();
							// The furnace faces the player's own yaw direction, so its front
							// points the way the player was looking when placing.
							fData.setFacingDirection(yawToFace(e.getPlayer().getLocation().getYaw()));
							
							b1.setData(fData.getData());
							
							b2.setType(Material.LEVER);
							// The lever's data is computed from the face opposite its offset
							// direction, so it is attached back toward the furnace.
							b2.setData(getLeverData(yawToFace(e.getPlayer().getLocation().getYaw()-90).getOppositeFace()));
							
							MiningMachine m = new MiningMachine(e.getPlayer().getUniqueId());
							// The machine's inventory comes from HopperInventory.getInventory, and
							// the owner is the placing player's UUID.
							m.setInventory(HopperInventory.getInventory());
							m.setLocation(e.getBlock().getLocation());
							m.setLeverLocation(b2.getLocation());
							
							miningMachines.add(m);
							
							e.getBlock().setData((byte) 0,false);
							
							// After 10 ticks the piston data is set to 0 again, this time with
							// physics enabled, while the earlier writes skip physics updates.
							new BukkitRunnable(){
								public void run()
								{
									e.getBlock().setData((byte) 0, true);
								}
							}.runTaskLater(TheUnderground.p, 10);
	
						}
						
						else
						{
							e.getPlayer().sendMessage("§cThere is not enough space to place the machine there");
							e.setCancelled(true);
						}
					} else {
						e.getPlayer().sendMessage("§cYou dont have permission to use the mining machine");
						e.setCancelled(true);
					}
				}
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onInventoryPickupItemEvent(InventoryPickupItemEvent e)
	{
		for (MiningMachine mm : miningMachines)
		{
			// Stops any inventory from picking up an item whose location is contained in a
			// machine's pipe, whatever the pipe's status.
			if (mm.getPipe().contains(e.getItem().getLocation()))
			{
				e.setCancelled(true);
				return;
			}
		}
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerBreakPipeEvent(BlockBreakEvent e)
	{
		if (e.getBlock().getType() == Material.COBBLE_WALL || e.getBlock().getType() == Material.HOPPER)
			for (MiningMachine machine : miningMachines)
			{
				// Pipe walls and hoppers are unbreakable only while the pipe is extended; once it
				// is back inside the machine, such blocks break normally.
				if (machine.getPipeStatus() != PipeStatus.INSIDE_IN_MACHINE && machine.getPipe().contains(e.getBlock().getLocation()))
				{
					e.setCancelled(true);
					return;
				}
			}
	}
	
	@EventHandler
	public void onInventoryClickEvent(InventoryClickEvent e)
	{
		// Only a single lever, piston, furnace or burning furnace on the cursor can be a creative
		// pick-block of a machine part; anything else leaves the click alone.
		if (e.getCursor() == null) return;
		if (e.getCursor().getAmount() != 1) return;
		if (e.getCursor().getType() != Material.LEVER){
			if (e.getCursor().getType() != Material.PISTON_BASE)
			{
				if (e.getCursor().getType() != Material.BURNING_FURNACE)
				{
					if (e.getCursor().getType() != Material.FURNACE) return;
				}
			}
		}
		
		if (e.getClick() == ClickType.CREATIVE)
		{
			// The first viewer is taken as the player who picked. If there is no viewer, or it is
			// not a player, nothing happens.
			if (e.getViewers().size() == 0) return;
			if (!(e.getViewers().get(0) instanceof Player)) return;
			Player p = (Player) e.getViewers().get(0);
			
			// The block looked at, up to 100 blocks away, decides which machine part was picked;
			// its location is then checked against each machine.
			Block b = p.getTargetBlock(null, 100);
			
			if (b.getType() == Material.PISTON_BASE)
			{
				for (MiningMachine mm : miningMachines)
				{
					if (mm.getLocation().equals(b.getLocation()))
					{
						e.setCancelled(true);
						pickMiningMachineItem(p);
						return;
					}
				}
			}
			
			if (b.getType() == Material.LEVER)
			{
				for (MiningMachine mm : miningMachines)
				{
					if (mm.getLeverLocation().equals(b.getLocation()))
					{
						e.setCancelled(true);
						pickMiningMachineItem(p);
						return;
					}
				}
			}
			
			if (b.getType() == Material.FURNACE || b.getType() == Material.BURNING_FURNACE)
			{
				for (MiningMachine mm : miningMachines)
				{
					// The furnace part is identified as the block one above the machine location,
					// matching the layout built on placement.
					if (mm.getLocation().add(0,1,0).getBlock().getLocation().equals(b.getLocation()))
					{
						e.setCancelled(true);
						pickMiningMachineItem(p);
						return;
					}
				}
			}
		}
	}
	
	private void pickMiningMachineItem(Player p)
	{
		// Searches hotbar slots 0 to 8 for an item with the machine's display name, ignoring case,
		// and selects the first match instead of adding another copy.
		for (int x=0;x<9;x++)
		{
			ItemStack is = p.getInventory().getItem(x);
			if (is != null && is.hasItemMeta())
			{
				if (is.getItemMeta().hasDisplayName())
				{
					if (is.getItemMeta().getDisplayName().equalsIgnoreCase(miningMachine.getItemMeta().getDisplayName()))
					{
						p.getInventory().setHeldItemSlot(x);
						return;
					}
				}
			}
		}
		// firstEmpty returns -1 for a full inventory and can return a slot past the hotbar, so
		// both cases fall back to replacing the held item.
		if (p.getInventory().firstEmpty() != -1 && p.getInventory().firstEmpty() < 9)
		{
			p.getInventory().setHeldItemSlot(p.getInventory().firstEmpty());
			p.getInventory().setItem(p.getInventory().firstEmpty(), miningMachine);
		}
		
		else
			p.setItemInHand(miningMachine);
	}
	
	@EventHandler
	public void onAnvilItemEvent(InventoryClickEvent e)
	{
		if (!(e.getInventory() instanceof AnvilInventory)) return;
		
		AnvilInventory ai = (AnvilInventory) e.getInventory();
		
		// An anvil whose contents array has length 1 is skipped entirely.
		if (ai.getContents().length == 1) return;
		
		// Clicking the machine item itself is allowed, so it can still be taken back out; any
		// other click is cancelled while a machine item is in the anvil.
		if (e.getCurrentItem() != null)
			if (e.getCurrentItem().hasItemMeta())
				if (e.getCurrentItem().getItemMeta().equals(miningMachine.getItemMeta()))
					return;
		
		
		for (ItemStack it : ai.getContents())
		{
			if (it != null)
			{
				if (it.hasItemMeta())
				{
					if (it.getItemMeta().equals(miningMachine.getItemMeta()))
					{
						e.setCancelled(true);
					}
				}
			}
		}
	}
	
	@EventHandler
	public void onEnchantedBookClickEvent(InventoryClickEvent e)
	{
		if (e.getCurrentItem() == null) return;
		
		if (e.getCurrentItem().getType() == Material.ENCHANTED_BOOK)
		{
			// Bukkit gives enchanted books EnchantmentStorageMeta. Regular enchantments found on
			// the book are turned into stored ones.
			EnchantmentStorageMeta esm = (EnchantmentStorageMeta) e.getCurrentItem().getItemMeta();
			if (esm.getEnchants().size()>0)
			{
				Enchantment ech = null;
				int level = 0;
				// After the loop, ech and level hold the last entry in iteration order. For
				// example, a book carrying two regular enchantments has only that last one moved
				// on this click.
				for (Map.Entry<Enchantment, Integer> ent : esm.getEnchants().entrySet())
				{
					ech = ent.getKey();
					level = ent.getValue();
				}
				esm.addStoredEnchant(ech, level, false);
				esm.removeEnchant(ech);
				e.getCurrentItem().setItemMeta(esm);
			}
		}
	}
	
	@EventHandler(priority = EventPriority.MONITOR,ignoreCancelled = true)
	public void onPlayerBreakBlockEvent(BlockBreakEvent e)
	{
		Material m = e.getBlock().getType();
		
		Location l = null;
		
		
		// Each part maps to the machine's piston location: the piston as is, the furnace one block
		// down, and the lever to the block it is attached to, then down.
		if (m == Material.PISTON_BASE)
		{
			l = e.getBlock().getLocation();
		}
		
		else if (m == Material.FURNACE)
		{
			
			l = e.getBlock().getRelative(BlockFace.DOWN).getLocation();
		}
		
		else if (m == Material.BURNING_FURNACE)
		{
			
			l = e.getBlock().getRelative(BlockFace.DOWN).getLocation();
		}
		else if (m == Material.LEVER)
		{
			BlockFace attached = ((Lever) e.getBlock().getState().getData()).getAttachedFace();
			l = e.getBlock().getRelative(attached).getRelative(BlockFace.DOWN).getLocation();
		}
		
		if (l == null) return;
		
		// Iterating over a copy allows miningMachines.remove during the loop without a
		// ConcurrentModificationException.
		ArrayList<MiningMachine> copy = new ArrayList<MiningMachine>();
		
		copy.addAll(miningMachines);
		
		for (MiningMachine mm : copy)
		{
			if (mm != null)
			{
				if (mm.getLocation() != null)
				{
					if (mm.getLocation().getWorld() != null)
					if (mm.getLocation().getBlock() != null)
					{
						if (mm.getLocation().getBlock().getLocation().equals(l))
						{
							// Breaking any machine part is always cancelled. Only when the pipe is
							// INSIDE_IN_MACHINE is the machine dismantled by hand; otherwise the
							// blocks stay.
							e.setCancelled(true);
							if (mm.getPipeStatus() == PipeStatus.INSIDE_IN_MACHINE)
							{
								miningMachines.remove(mm);
								
								// The blocks are set to air directly because the break was
								// cancelled, so no normal block drops occur.
								mm.getLocation().getBlock().setType(Material.AIR);
								
								for (ItemStack is : mm.getInventory())
								{
									// Every non-empty stack in the machine's inventory is dropped
									// at the machine location, followed by a single machine item.
									if (is != null && is.getType() != Material.AIR) mm.getLocation().getWorld().dropItem(mm.getLocation(), is);
								}
								
								mm.getLeverLocation().getBlock().setType(Material.AIR);
								mm.getLocation().add(0,1,0).getBlock().setType(Material.AIR);
								
								mm.getLocation().getWorld().dropItem(mm.getLocation(), miningMachine);
								
								return;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Maps the four cardinal faces to lever data bytes; any other face, including the sub-cardinal
	 * ones, yields 0.
	 */
	public byte getLeverData(BlockFace bf)
	{
		switch(bf)
		{
		case NORTH:
			return 3;
		
		case EAST:
			return 2;

		case SOUTH:
			return 4;
			
		case WEST:
			return 1;
		
		default: return 0;
		}
	}
	
	public final static BlockFace[] radial = { BlockFace.NORTH, BlockFace.NORTH_EAST, BlockFace.EAST, BlockFace.SOUTH_EAST, BlockFace.SOUTH, BlockFace.SOUTH_WEST, BlockFace.WEST, BlockFace.NORTH_WEST };
	public final static BlockFace[] axis = { BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST };
	
	/**
	 * Uses only the four cardinal faces.
	 */
	public static BlockFace yawToFace(float yaw)
	{
		return yawToFace(yaw, false);
	}
	
	public static BlockFace yawToFace(float yaw, boolean useSubCardinalDirections)
	{
		// Masking the rounded quotient wraps any yaw onto the array index. For example, yaw -90
		// gives -1 & 3 = 3 (WEST), and yaw 360 gives 4 & 3 = 0 (NORTH).
		if (useSubCardinalDirections)
			return radial[Math.round(yaw / 45f) & 0x7];
		else
			return axis[Math.round(yaw / 90f) & 0x3];
	}
	
	/**
	 * Inverse of the conversion in unload. UUID.fromString throws IllegalArgumentException if the
	 * stored owner is not a valid UUID string.
	 */
	private MiningMachine dataToMiningMachine(MiningMachineData mmd)
	{
		MiningMachine mm = new MiningMachine(UUID.fromString(mmd.getOwner()));
		mm.setFuel(mmd.getFuel());
		mm.setPipeLenght(mmd.getPipeLenght());
		mm.setLeverLocation(StringUtils.stringToLocation(mmd.getLeverLocation()));
		mm.setLocation(StringUtils.stringToLocation(mmd.getLocation()));
		mm.setInventory(StringUtils.StringToInventory(mmd.getInventory()));
		mm.setPipeStatus(mmd.getPipeStatus());
		
		return mm;
	}
	
	@Override
	public void load()
	{
		// With no persisted data, no machines are restored, but the reference item below is still
		// built.
		if (TheUnderground.pData != null)
		{
			for (MiningMachineData mmd : TheUnderground.pData.getMiningMachines())
			{
				miningMachines.add(dataToMiningMachine(mmd));
			}
		}
		
		ItemStack is = new ItemStack(Material.HOPPER);
		ItemMeta im = is.getItemMeta();
		im.setDisplayName("§bMining Machine");
		is.setItemMeta(im);
		
		miningMachine = is;
	}

	@Override
	public void unload()
	{
		// Requires pData to be set. The stored list is cleared first, so the saved set is exactly
		// the machines in memory at unload.
		TheUnderground.pData.getMiningMachines().clear();
		
		for (MiningMachine mm : miningMachines)
		{
			MiningMachineData mmData = new MiningMachineData();
		
			mmData.setFuel(mm.getFuel());
			mmData.setInventory(StringUtils.InventoryToString(mm.getInventory()));
			mmData.setLeverLocation(StringUtils.locationToString(mm.getLeverLocation()));
			mmData.setLocation(StringUtils.locationToString(mm.getLocation()));
			mmData.setPipeLenght(mm.getPipeLenght());
			mmData.setOwner(mm.getOwner().toString());
			mmData.setPipeStatus(mm.getPipeStatus());
			
			TheUnderground.pData.getMiningMachines().add(mmData);
		}
		
		try {
			TheUnderground.pData.save();
		} catch (InvalidConfigurationException e) {
			e.printStackTrace();
		}
	}
}
