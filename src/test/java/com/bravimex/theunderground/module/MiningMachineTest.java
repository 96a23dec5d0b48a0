/*
 * Drives the mining machine through a player's actions: placing the machine item, clicking the
 * lever and furnace, ticking the server and breaking blocks, then checks blocks, inventories,
 * messages and the machine list. Helpers build a room of air over stone, place a machine as the
 * host would, find a machine by its location and fire clicks. The tests share the static world,
 * the player Owner and MiningMachineModule's static list, and each works in its own area so
 * machines do not overlap. The restart test stops and starts the same folder and sets w and p
 * again.
 */
package com.bravimex.theunderground.module;

import static org.junit.jupiter.api.Assertions.*;

import com.bravimex.theunderground.ServerTestBase;
import com.bravimex.theunderground.module.miningmachine.MiningMachine;
import com.bravimex.theunderground.module.miningmachine.MiningMachine.PipeStatus;
import com.bravimex.theunderground.module.miningmachine.MiningMachineModule;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Hopper;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.InventoryType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.server.StandinPlayer;

/**
 * Mining machines, as a player in TheUnderground uses them.
 */
class MiningMachineTest extends ServerTestBase {

	static World w;
	static StandinPlayer p;

	@BeforeAll
	static void boot() throws Exception {
		start("machines", true, null);
		w = Bukkit.getWorld("TheUnderground");
		p = server.addPlayer("Owner");
		// Owner gets the use permission; Guest, added later without it, is refused.
		p.grant("theunderground.machine.use");
	}

	/** A room of air around x, y, z with stone under it, where the machine goes. */
	static Location room(int x, int y, int z) {
		// Clears a 7 x 7 x 4 box of air from y upward, then fills a 5 x 5 column of stone over the
		// six layers below y, so digging meets known blocks.
		for (int dx = -3; dx <= 3; dx++)
			for (int dz = -3; dz <= 3; dz++)
				for (int dy = 0; dy < 4; dy++) w.getBlockAt(x + dx, y + dy, z + dz).setType(Material.AIR);
		for (int dx = -2; dx <= 2; dx++)
			for (int dz = -2; dz <= 2; dz++)
				for (int dy = 1; dy <= 6; dy++) w.getBlockAt(x + dx, y - dy, z + dz).setType(Material.STONE);
		return new Location(w, x, y, z);
	}

	/** The host places the hopper the player holds, then fires the event. */
	static BlockPlaceEvent place(StandinPlayer who, Location l) {
		// The hopper is set before firing because the event does not place the block itself; the
		// event's item is a clone of the module's machine item.
		l.getBlock().setType(Material.HOPPER);
		return fire(new BlockPlaceEvent(l.getBlock(), MiningMachineModule.miningMachine.clone(), who));
	}

	static MiningMachine machineAt(Location l) {
		// Searches the module's list by exact location and gives null when nothing matches, which
		// the tests use to show that a machine was not made or was removed.
		for (MiningMachine mm : MiningMachineModule.miningMachines) if (mm.getLocation().equals(l)) return mm;
		return null;
	}

	static void click(Block b, Action a) {
		// Fires an interact with whatever Owner holds, against the block's UP face.
		fire(new PlayerInteractEvent(p, a, p.getItemInHand(), b, BlockFace.UP));
	}

	static boolean holdsMachine(Inventory inv) {
		// isSimilar ignores the amount, so a stack of the machine item of any size counts.
		for (ItemStack is : inv) if (is != null && is.isSimilar(MiningMachineModule.miningMachine)) return true;
		return false;
	}

	@Test
	void commandsGiveTheMachineItem() {
		StandinPlayer other = server.addPlayer("Friend");
		Bukkit.dispatchCommand(p, "theunderground getmachine");
		assertTrue(holdsMachine(p.getInventory()));
		assertEquals("§bMining Machine", MiningMachineModule.miningMachine.getItemMeta().getDisplayName());
		Bukkit.dispatchCommand(p, "theunderground givemachine Friend");
		assertTrue(holdsMachine(other.getInventory()));
		// Only messages sent after the call without a name are searched for the usage text.
		int before = p.getMessages().size();
		Bukkit.dispatchCommand(p, "theunderground givemachine");
		assertTrue(p.getMessages().subList(before, p.getMessages().size()).stream().anyMatch(m -> m.contains("givemachine <player>")));
	}

	@Test
	void placingIsRefusedWithoutRoomPermissionOrOutsideTheUnderground() {
		p.teleport(new Location(w, 300.5, 40, 300.5));
		Location l = room(300, 40, 300);
		// Stone one block above the spot fills the room, so the placement is refused for lack of
		// space.
		w.getBlockAt(300, 41, 300).setType(Material.STONE);
		assertTrue(place(p, l).isCancelled());
		assertTrue(p.getMessages().get(p.getMessages().size() - 1).contains("not enough space"));

		// Guest has no use permission, so the placement is refused with a permission message.
		StandinPlayer guest = server.addPlayer("Guest");
		guest.teleport(new Location(w, 310.5, 40, 310.5));
		assertTrue(place(guest, room(310, 40, 310)).isCancelled());
		assertTrue(guest.getMessages().get(guest.getMessages().size() - 1).contains("permission"));

		// In the first loaded world the placement is refused and no machine is registered at that
		// spot.
		World main = Bukkit.getWorlds().get(0);
		p.teleport(new Location(main, 0.5, 64, 0.5));
		assertTrue(place(p, new Location(main, 3, 64, 3)).isCancelled());
		assertTrue(p.getMessages().get(p.getMessages().size() - 1).contains("does not belong"));
		assertNull(machineAt(new Location(main, 3, 64, 3)));
	}

	@Test
	void aMachineDigsIntoAHopperStopsStartsAgainAndIsTakenDown() {
		p.teleport(new Location(w, 200.5, 40, 203.5, 0f, 0f));
		Location l = room(200, 40, 200);
		assertFalse(place(p, l).isCancelled());
		// Placing turns the hopper into a piston base with a furnace on top and a lever whose
		// place the machine reports.
		assertEquals(Material.PISTON_BASE, l.getBlock().getType());
		Block furnace = l.clone().add(0, 1, 0).getBlock();
		assertEquals(Material.FURNACE, furnace.getType());
		MiningMachine mm = machineAt(l);
		assertNotNull(mm);
		Block lever = mm.getLeverLocation().getBlock();
		assertEquals(Material.LEVER, lever.getType());

		// Without fuel the owner is told.
		click(lever, Action.RIGHT_CLICK_BLOCK);
		// Fuel starts at zero, so the first lever click only gives the out-of-fuel message.
		assertTrue(p.getMessages().get(p.getMessages().size() - 1).contains("out of fuel"));

		// The furnace opens the machine's own inventory object, checked by identity rather than
		// equality.
		click(furnace, Action.RIGHT_CLICK_BLOCK);
		assertSame(mm.getInventory(), p.getOpenInventory().getTopInventory());
		// Fuel and buckets lie one to a slot: a refill takes one coal, a lava block one bucket.
		mm.getInventory().setItem(0, new ItemStack(Material.COAL));
		mm.getInventory().setItem(1, new ItemStack(Material.COAL));
		mm.getInventory().setItem(2, new ItemStack(Material.BUCKET));
		mm.getInventory().setItem(3, new ItemStack(Material.BUCKET));
		// The hopper north of the piston receives what the machine digs.
		Block out = l.getBlock().getRelative(BlockFace.NORTH);
		out.setType(Material.HOPPER);
		// This lava lies in the second layer below the machine, inside the 3 x 3 that is dug.
		w.getBlockAt(201, 38, 200).setType(Material.LAVA);

		click(lever, Action.RIGHT_CLICK_BLOCK);
		assertEquals(Material.BURNING_FURNACE, furnace.getType());
		assertTrue(mm.isRunning());
		// 101 ticks dig two levels, so the pipe length is 2.
		server.tick(101);
		assertEquals(2, mm.getPipeLenght());
		// One coal refills 6 fuel and two levels use 2, leaving 4; slot 0 is emptied and slot 1 is
		// untouched.
		assertEquals(6 - 2, mm.getFuel());
		assertNull(mm.getInventory().getItem(0));
		assertEquals(new ItemStack(Material.COAL), mm.getInventory().getItem(1));
		Inventory hopper = ((Hopper) out.getState()).getInventory();
		// Two levels of 3 x 3, the block under the machine included, less the lava.
		assertEquals(new ItemStack(Material.STONE, 17), hopper.getItem(0));
		assertEquals(new ItemStack(Material.LAVA_BUCKET), hopper.getItem(1));
		assertNull(hopper.getItem(2));
		assertEquals(new ItemStack(Material.BUCKET), mm.getInventory().getItem(3));
		// The pipe's tip is a hopper block at the second level down, and 199, 38, 201 in that
		// level's 3 x 3 is now air.
		assertEquals(Material.HOPPER, l.clone().add(0, -2, 0).getBlock().getType());
		assertEquals(Material.AIR, w.getBlockAt(199, 38, 201).getType());

		// While the pipe is out it is guarded.
		Block wall = l.clone().add(0, -1, 0).getBlock();
		// While the pipe is down, breaking the stone under the machine or the piston is refused,
		// as are a right click on the pipe's hopper and a hopper picking up an item lying in the
		// pipe.
		assertTrue(fire(new BlockBreakEvent(wall, p)).isCancelled());
		assertTrue(fire(new BlockBreakEvent(l.getBlock(), p)).isCancelled());
		assertEquals(Material.PISTON_BASE, l.getBlock().getType());
		PlayerInteractEvent open = fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, null, l.clone().add(0, -2, 0).getBlock(), BlockFace.UP));
		assertTrue(open.isCancelled());
		Item lying = w.dropItem(l.clone().add(0.5, -1.5, 0.5), new ItemStack(Material.DIRT));
		assertTrue(fire(new InventoryPickupItemEvent(hopper, lying)).isCancelled());
		lying.remove();

		// A click while digging stops the machine and pulls the pipe up; 20 ticks later it is
		// inside and the furnace no longer burns.
		click(lever, Action.RIGHT_CLICK_BLOCK);
		assertEquals(PipeStatus.GOING_UP, mm.getPipeStatus());
		assertFalse(mm.isRunning());
		server.tick(20);
		assertEquals(PipeStatus.INSIDE_IN_MACHINE, mm.getPipeStatus());
		assertEquals(Material.FURNACE, furnace.getType());

		// Another click sends the pipe down; after 20 ticks it is digging again with its hopper
		// tip back at the second level.
		click(lever, Action.RIGHT_CLICK_BLOCK);
		assertEquals(PipeStatus.GOING_DOWN, mm.getPipeStatus());
		server.tick(20);
		assertEquals(PipeStatus.DIGGING, mm.getPipeStatus());
		assertEquals(Material.HOPPER, l.clone().add(0, -2, 0).getBlock().getType());
		// A further click and 20 ticks come before the takedown, which the comment below says
		// happens with the pipe in.
		click(lever, Action.RIGHT_CLICK_BLOCK);
		server.tick(20);

		// Taken down with the pipe in: its contents and the machine item drop.
		assertTrue(fire(new BlockBreakEvent(furnace, p)).isCancelled());
		// The break event is cancelled, yet the machine leaves the list and its piston and lever
		// turn to air, so the listener clears the blocks on its own.
		assertNull(machineAt(l));
		assertEquals(Material.AIR, l.getBlock().getType());
		assertEquals(Material.AIR, lever.getType());
		// Every item entity in the world is scanned; the machine item and coal from its inventory
		// must both be among them.
		boolean machineItem = false, coal = false;
		for (Entity e : w.getEntities()) {
			if (!(e instanceof Item)) continue;
			ItemStack is = ((Item) e).getItemStack();
			machineItem |= is.isSimilar(MiningMachineModule.miningMachine);
			coal |= is.getType() == Material.COAL;
		}
		assertTrue(machineItem && coal);
	}

	@Test
	void diggingStopsAtBedrockAndLeavesIt() {
		// Bedrock lies straight under the machine: after 51 ticks it is still there, the pipe
		// length is 0, and the machine has stopped with the pipe inside.
		p.teleport(new Location(w, 350.5, 40, 353.5, 0f, 0f));
		Location l = room(350, 40, 350);
		Block bedrock = l.clone().add(0, -1, 0).getBlock();
		bedrock.setType(Material.BEDROCK);
		place(p, l);
		MiningMachine mm = machineAt(l);
		mm.getInventory().addItem(new ItemStack(Material.COAL));
		click(mm.getLeverLocation().getBlock(), Action.RIGHT_CLICK_BLOCK);
		server.tick(51);
		assertEquals(Material.BEDROCK, bedrock.getType());
		assertEquals(0, mm.getPipeLenght());
		assertEquals(PipeStatus.INSIDE_IN_MACHINE, mm.getPipeStatus());
		assertFalse(mm.isRunning());
	}

	@Test
	void inventoryClicksGuardTheMachineItem() {
		p.teleport(new Location(w, 250.5, 40, 253.5, 180f, 0f));
		Location l = room(250, 40, 250);
		place(p, l);

		// A creative pick on the piston selects the machine item.
		p.getInventory().clear();
		// The inventory was cleared just above, so the machine item in hand can only come from the
		// cancelled creative click on slot 36 with a piston on the cursor.
		InventoryView view = p.getOpenInventory();
		view.setCursor(new ItemStack(Material.PISTON_BASE));
		assertTrue(fire(new InventoryClickEvent(view, 36, ClickType.CREATIVE)).isCancelled());
		assertTrue(MiningMachineModule.miningMachine.isSimilar(p.getItemInHand()));

		// An anvil click with the machine item in the anvil is cancelled.
		Inventory anvil = Bukkit.createInventory(p, InventoryType.ANVIL);
		// With the machine item in the first anvil slot and a diamond in the second, a left click
		// on slot 1 is cancelled.
		anvil.setItem(0, MiningMachineModule.miningMachine.clone());
		anvil.setItem(1, new ItemStack(Material.DIAMOND));
		assertTrue(fire(new InventoryClickEvent(p.openInventory(anvil), 1, ClickType.LEFT)).isCancelled());

		// An enchanted book's enchantment becomes a stored one.
		ItemStack book = new ItemStack(Material.ENCHANTED_BOOK);
		// The book holds DIG_SPEED 3 as a plain enchantment; after the click, slot 1 must hold it
		// as a stored one with no plain enchantments left.
		book.addUnsafeEnchantment(Enchantment.DIG_SPEED, 3);
		anvil.setItem(1, book);
		fire(new InventoryClickEvent(p.getOpenInventory(), 1, ClickType.LEFT));
		EnchantmentStorageMeta esm = (EnchantmentStorageMeta) anvil.getItem(1).getItemMeta();
		assertEquals(Integer.valueOf(3), esm.getStoredEnchants().get(Enchantment.DIG_SPEED));
		assertTrue(esm.getEnchants().isEmpty());
	}

	@Test
	void machinesAreBackAfterARestart() throws Exception {
		// The machine at 150, 40, 150 gets five coal, runs 51 ticks, then is stopped and given 20
		// ticks to pull its pipe in before the server stops.
		p.teleport(new Location(w, 150.5, 40, 153.5, 0f, 0f));
		Location l = room(150, 40, 150);
		place(p, l);
		MiningMachine mm = machineAt(l);
		mm.getInventory().addItem(new ItemStack(Material.COAL, 5));
		click(mm.getLeverLocation().getBlock(), Action.RIGHT_CLICK_BLOCK);
		server.tick(51);
		click(mm.getLeverLocation().getBlock(), Action.RIGHT_CLICK_BLOCK);
		server.tick(20);
		// The count is taken before stopping because start clears the static list, and loading the
		// data has to fill it again.
		int machines = MiningMachineModule.miningMachines.size();
		stop();

		start("machines", false, null);
		// A restart gives a new world object and a new player object, so the statics are set
		// again; the owner check relies on the re-added Owner having the same unique id as before.
		w = Bukkit.getWorld("TheUnderground");
		p = server.addPlayer("Owner");
		p.grant("theunderground.machine.use");
		assertEquals(machines, MiningMachineModule.miningMachines.size());
		MiningMachine back = machineAt(new Location(w, 150, 40, 150));
		assertEquals(p.getUniqueId(), back.getOwner());
		// Fuel 5 and four coal left: one of the five coal refilled 6 fuel, one level was dug, and
		// so the pipe length is 1.
		assertEquals(5, back.getFuel());
		assertEquals(1, back.getPipeLenght());
		assertEquals(PipeStatus.INSIDE_IN_MACHINE, back.getPipeStatus());
		assertEquals(4, back.getInventory().getItem(0).getAmount());
		// With Owner south of the machine facing yaw 0, the lever sits one block west and one
		// block up from it.
		assertEquals(new Location(w, 149, 41, 150), back.getLeverLocation());
	}
}
