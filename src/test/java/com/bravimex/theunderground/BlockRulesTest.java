/*
 * Boots a fresh server folder once for the whole class, puts the player Miner inside
 * TheUnderground world, and fires break, place and spawn events through the plug-in's listeners to
 * check their results. The tests share the static world and player set up in boot, so blocks
 * changed and experience gained in one test stay visible to the others.
 */
package com.bravimex.theunderground;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Bat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Skeleton;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.server.StandinPlayer;

/**
 * Block rules, fossils and creature spawns in TheUnderground.
 */
class BlockRulesTest extends ServerTestBase {

	static World w;
	static StandinPlayer p;

	@BeforeAll
	static void boot() throws Exception {
		// fresh is true, so the rules folder is deleted first, and with no settings text given the
		// plug-in writes its own defaults.
		start("rules", true, null);
		w = Bukkit.getWorld("TheUnderground");
		p = server.addPlayer("Miner");
		p.teleport(new Location(w, 100.5, 40, 100.5));
	}

	/**
	 * Fires a break at column x 100, z 100 of the given world and height, and reports whether a
	 * listener cancelled it.
	 */
	private boolean breakCancelled(World world, int y) {
		return fire(new BlockBreakEvent(world.getBlockAt(100, y, 100), p)).isCancelled();
	}

	@Test
	void floorAndCeilingCantBeBrokenNorBuiltAbove() {
		// Heights 0, 80 and 81 are refused and 40 is allowed in TheUnderground, while height 0 in
		// the first loaded world is allowed, so the rule holds only for this world.
		assertTrue(breakCancelled(w, 0));
		assertTrue(breakCancelled(w, 80));
		assertTrue(breakCancelled(w, 81));
		assertFalse(breakCancelled(w, 40));
		assertFalse(breakCancelled(Bukkit.getWorlds().get(0), 0));

		// The host sets the block before firing, as a real placement would; y 82 is refused and y
		// 79 is allowed.
		Block high = w.getBlockAt(100, 82, 100);
		high.setType(Material.DIRT);
		assertTrue(fire(new BlockPlaceEvent(high, new ItemStack(Material.DIRT), p)).isCancelled());
		Block low = w.getBlockAt(100, 79, 100);
		low.setType(Material.DIRT);
		assertFalse(fire(new BlockPlaceEvent(low, new ItemStack(Material.DIRT), p)).isCancelled());
	}

	@Test
	void aFossilRewardsOnceAndIsThenAnOrdinaryBlock() {
		Block b = w.getBlockAt(120, 40, 120);
		b.setType(Material.QUARTZ_BLOCK);
		TheUnderground.pData.fosils.add(StringUtils.locationToString(b.getLocation()));
		// Experience is read before the break so that the fossil's reward can be checked as a
		// difference.
		int exp = p.getTotalExperience();

		fire(new BlockBreakEvent(b, p));
		assertEquals(Material.AIR, b.getType());
		// A fossil gives 400 experience, drops 4 bones within 2 blocks, turns to air and leaves
		// the fosils list, which is why the second break below pays nothing.
		assertEquals(exp + 400, p.getTotalExperience());
		assertEquals(4, bonesAt(b.getLocation()));
		assertFalse(TheUnderground.pData.fosils.contains(StringUtils.locationToString(b.getLocation())));

		// The host puts a new quartz block there and breaks it: no reward, the block stays for the
		// host to break.
		b.setType(Material.QUARTZ_BLOCK);
		fire(new BlockBreakEvent(b, p));
		assertEquals(Material.QUARTZ_BLOCK, b.getType());
		assertEquals(exp + 400, p.getTotalExperience());
	}

	/**
	 * Adds up the amounts of bone stacks lying within 2 blocks of l, so it counts bones rather
	 * than item entities.
	 */
	private int bonesAt(Location l) {
		int n = 0;
		for (Entity e : w.getEntities()) {
			if (e instanceof Item && ((Item) e).getItemStack().getType() == Material.BONE && e.getLocation().distance(l) < 2)
				n += ((Item) e).getItemStack().getAmount();
		}
		return n;
	}

	@Test
	void creaturesSpawnAsTheUndergroundWantsThem() {
		// A skeleton at y 79.5 is dead at once, so spawns just under the ceiling are not kept.
		Skeleton high = w.spawn(new Location(w, 100.5, 79.5, 100.5), Skeleton.class);
		assertTrue(high.isDead());

		int bats = 0, miners = 0, axes = 0, plain = 0;
		// 200 spawns at y 40 are sorted by outcome: a dead skeleton counts as one turned into a
		// bat, a pickaxe in hand must be a named dead miner, and an axe or neither are the other
		// kinds. Every kind has to appear at least once, so the choice among them is random.
		for (int i = 0; i < 200; i++) {
			Skeleton s = w.spawn(new Location(w, 100.5, 40, 100.5), Skeleton.class);
			if (s.isDead()) {
				bats++;
				continue;
			}
			assertEquals(20.0, s.getMaxHealth());
			assertEquals(20.0, s.getHealth());
			ItemStack hand = s.getEquipment().getItemInHand();
			if (hand != null && hand.getType() == Material.IRON_PICKAXE) {
				assertEquals("§7Dead miner", s.getCustomName());
				miners++;
			} else if (hand != null && hand.getType() == Material.IRON_AXE) {
				axes++;
			} else {
				plain++;
			}
		}
		assertTrue(bats > 0 && miners > 0 && axes > 0 && plain > 0, bats + " " + miners + " " + axes + " " + plain);
		int batEntities = 0;
		for (Entity e : w.getEntities()) if (e instanceof Bat) batEntities++;
		// The bats in the world must equal the dead skeletons exactly, so each replaced skeleton
		// gives one bat.
		assertEquals(bats, batEntities);
		assertEquals(600, w.getMonsterSpawnLimit());
		assertEquals(30, w.getTicksPerMonsterSpawns());
		// Elsewhere a monster stays a monster.
		for (int i = 0; i < 60; i++)
			assertFalse(Bukkit.getWorlds().get(0).spawn(new Location(Bukkit.getWorlds().get(0), 0.5, 64, 0.5), Skeleton.class).isDead());
	}
}
