/*
 * Checks the TheUnderground world that the plug-in generates at start, its schematic pasting, and
 * the commands that show help, teleport to the spawn, and reset, regenerate or query the world.
 * The tests run in @Order sequence on one server and share its state. That state includes
 * TheUnderground's static pData and pConfig, which the tests both read and change directly. It
 * also includes the generated world and files in the working directory such as
 * CopyOfTheUnderground. Test 3 leaves the world reset with seed 12345 and then unloaded.
 */
package com.bravimex.theunderground.worldgenerator;

import static org.junit.jupiter.api.Assertions.*;

import com.bravimex.theunderground.CustomItem;
import com.bravimex.theunderground.ServerTestBase;
import com.bravimex.theunderground.StringUtils;
import com.bravimex.theunderground.TheUnderground;
import com.bravimex.theunderground.module.miningmachine.MiningMachineData;
import com.bravimex.theunderground.worldgenerator.blockpopulators.WorldUtils;
import com.bravimex.theunderground.worldgenerator.utils.Schematic;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Random;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Chest;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.server.StandinPlayer;

/**
 * The generated world, schematic pastes and the world commands.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WorldTest extends ServerTestBase {

	@BeforeAll
	static void boot() throws Exception {
		start("world", true, null);
	}

	@Test
	@Order(1)
	void startGeneratesTheLayersOresAndASpawn() {
		World w = Bukkit.getWorld("TheUnderground");
		int coal = 0, stone = 0;
		// Samples 30 chunks, x 20 to 49 in row z 20, each of 16 x 16 columns.
		for (int cx = 20; cx < 50; cx++) {
			Chunk c = w.getChunkAt(cx, 20);
			for (int x = 0; x < 16; x++) {
				for (int z = 0; z < 16; z++) {
					// The same layers must hold in every sampled column: obsidian with lava on it
					// at the floor, a two-block obsidian roof at 80 and 81, and air from 82.
					assertEquals(Material.OBSIDIAN, c.getBlock(x, 0, z).getType());
					assertEquals(Material.LAVA, c.getBlock(x, 1, z).getType());
					assertEquals(Material.OBSIDIAN, c.getBlock(x, 80, z).getType());
					assertEquals(Material.OBSIDIAN, c.getBlock(x, 81, z).getType());
					assertEquals(Material.AIR, c.getBlock(x, 82, z).getType());
					// Deposits make coal above y 64; below it only the ore veins do.
					for (int y = 10; y < 64; y++) {
						Material m = c.getBlock(x, y, z).getType();
						if (m == Material.COAL_ORE) coal++;
						if (m == Material.STONE) stone++;
					}
				}
			}
		}
		// At least 31 coal ores among the 414,720 positions sampled here, that is 30 chunks x 256
		// columns x 54 heights from y 10 to 63.
		assertTrue(coal > 30, "coal " + coal);
		// More than 230,400 of those 414,720 positions, so over half, must be stone.
		assertTrue(stone > 30 * 16 * 16 * 30, "stone " + stone);
		// Start also stored a spawn that parses back to a Location; test 3 sends a player there.
		assertNotNull(StringUtils.stringToLocation(TheUnderground.pData.spawnLocation));
	}

	@Test
	@Order(2)
	void fossilPasteFillsItsChestAndIsRecordedAndAStructureClaimsItsChunks() throws Exception {
		// A 2x1x1 schematic: a chest and a quartz block.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Written as a gzip NBT compound with one Blocks byte and one Data byte per position, then
		// read back through loadSchematic, so no schematic file is needed.
		BinaryTagIO.writer().write(CompoundBinaryTag.builder().putShort("Width", (short) 2).putShort("Height", (short) 1)
				.putShort("Length", (short) 1).putByteArray("Blocks", new byte[] { 54, (byte) 155 })
				.putByteArray("Data", new byte[] { 0, 0 }).build(), out, BinaryTagIO.Compression.GZIP);
		Schematic s = Schematic.loadSchematic(new ByteArrayInputStream(out.toByteArray()));
		World w = Bukkit.getWorld("TheUnderground");
		// The admin configures one chest item: a potion, whose data value is over 127.
		TheUnderground.pConfig.getChestItems().clear();
		CustomItem potion = new CustomItem(373);
		potion.setMeta(8197);
		TheUnderground.pConfig.getChestItems().add(potion);

		// The chest is pasted at the origin and the quartz one block along +x.
		Location origin = new Location(w, -500, 40, -500);
		// A seeded Random gives pasteSchematic the same numbers on every run. This paste passes
		// false as the last argument and is checked for its chest and fossil records, not for
		// chunk claims.
		assertTrue(Schematic.pasteSchematic(new Random(1), w, origin, s, false));
		Chest chest = (Chest) origin.getBlock().getState();
		int items = 0;
		for (ItemStack is : chest.getInventory().getContents()) {
			if (is == null) continue;
			items++;
			// Each filled slot must hold one potion that keeps the full data value 8197.
			assertEquals(new ItemStack(Material.POTION, 1, (short) 8197), is);
		}
		assertTrue(items > 0);
		assertEquals(Material.QUARTZ_BLOCK, origin.clone().add(1, 0, 0).getBlock().getType());
		// Both pasted blocks, the chest included, are recorded in pData.fosils by their block
		// location string.
		assertTrue(TheUnderground.pData.fosils.contains(StringUtils.locationToString(origin.clone().add(1, 0, 0).getBlock().getLocation())));
		assertTrue(TheUnderground.pData.fosils.contains(StringUtils.locationToString(origin.getBlock().getLocation())));

		Location mine = new Location(w, -400, 20, -400);
		// With true as the last argument the paste claims its chunk. canPopulate then reports
		// false for that chunk, and a second paste into it is refused.
		assertTrue(Schematic.pasteSchematic(new Random(1), w, mine, s, true));
		assertFalse(Schematic.canPopulate(mine.getChunk()));
		assertFalse(Schematic.pasteSchematic(new Random(1), w, mine, s, true));
		// A null schematic yields false instead of an exception.
		assertFalse(Schematic.pasteSchematic(new Random(1), w, origin, null, false));
	}

	@Test
	@Order(3)
	void commandsResetTheWorldWithASeedAndShowHelpAndSpawn() throws Exception {
		StandinPlayer p = server.addPlayer("Digger");
		// The bare command shows the help menu to a player and to the console alike.
		Bukkit.dispatchCommand(p, "theunderground");
		assertTrue(p.getMessages().stream().anyMatch(m -> m.contains("TheUnderground help menu")));
		server.console("theunderground");
		assertTrue(server.getConsoleLog().stream().anyMatch(m -> m.contains("TheUnderground help menu")));
		Bukkit.dispatchCommand(p, "theunderground goto");
		// goto teleports the player to the stored spawn location.
		assertEquals(StringUtils.stringToLocation(TheUnderground.pData.spawnLocation), p.getLocation());

		// A mining machine is placed in the old world and any leftover backup is removed, so the
		// reset can be seen emptying the list and creating the backup directory.
		MiningMachineData old = new MiningMachineData();
		old.setLocation(StringUtils.locationToString(new Location(TheUnderground.TheUnderground, 5, 30, 5)));
		TheUnderground.pData.getMiningMachines().add(old);
		new File("CopyOfTheUnderground").delete();

		// A seed that is not a number changes nothing.
		String spawn = TheUnderground.pData.spawnLocation;
		server.console("theunderground reset twelve");
		assertTrue(last().contains("must be a number"), last());
		assertEquals(spawn, TheUnderground.pData.spawnLocation);

		// The reset recreates TheUnderground with seed 12345 and copies the old world to
		// CopyOfTheUnderground. It also stores new spawn locations, drops the mining machines and
		// leaves the player outside the new world.
		server.console("theunderground reset 12345");
		World w = Bukkit.getWorld("TheUnderground");
		assertEquals(12345L, w.getSeed());
		assertTrue(new File("CopyOfTheUnderground").isDirectory());
		assertFalse(TheUnderground.pData.getSpawnLocations().isEmpty());
		assertTrue(TheUnderground.pData.getMiningMachines().isEmpty());
		assertNotEquals(p.getWorld(), w);

		server.console("theunderground regenerate");
		// regenerate keeps the seed that the reset chose.
		assertEquals(12345L, Bukkit.getWorld("TheUnderground").getSeed());

		// When no backup can be made, the old world is kept.
		WorldUtils.delete(new File("CopyOfTheUnderground"));
		// A plain file in the backup's place makes the copy fail; the gold block placed next shows
		// that the old world survives the regenerate.
		new File("CopyOfTheUnderground").createNewFile();
		Bukkit.getWorld("TheUnderground").getBlockAt(1000, 40, 1000).setType(Material.GOLD_BLOCK);
		server.console("theunderground regenerate");
		assertTrue(server.getConsoleLog().stream().anyMatch(m -> m.contains("backup of the old world failed")));
		assertEquals(Material.GOLD_BLOCK, Bukkit.getWorld("TheUnderground").getBlockAt(1000, 40, 1000).getType());
		// Removes the blocking file so that it is not left in the working directory.
		new File("CopyOfTheUnderground").delete();

		// With TheUnderground unloaded, getseed reports that the world is missing.
		Bukkit.unloadWorld(Bukkit.getWorld("TheUnderground"), true);
		server.console("theunderground getseed");
		assertTrue(last().contains("does not exsist"));
	}
}
