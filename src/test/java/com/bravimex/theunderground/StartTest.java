package com.bravimex.theunderground;

import static org.junit.jupiter.api.Assertions.*;

import com.bravimex.theunderground.module.miningmachine.MiningMachineModule;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.event.world.PortalCreateEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/**
 * Start, settings and data: the plug-in as a server admin starts it, stops it and starts it again.
 */
class StartTest extends ServerTestBase {

	@Test
	void enablesGeneratesAndKeepsItsWorldAndSettingsAcrossRestarts() throws Exception {
		start("start", true, null);
		assertTrue(Bukkit.getPluginManager().getPlugin("TheUnderground").isEnabled());
		World w = Bukkit.getWorld("TheUnderground");
		assertNotNull(w);
		assertFalse(TheUnderground.pData.getSpawnLocations().isEmpty());
		assertNotNull(MiningMachineModule.miningMachine);
		// The portal module is registered: nether portals are refused in TheUnderground.
		assertTrue(fire(new PortalCreateEvent(w)).isCancelled());
		// The setup check finds nothing wrong with this server.
		assertFalse(server.getConsoleLog().stream().anyMatch(l -> l.contains("problems")), server.getConsoleLog().toString());

		server.console("theunderground getseed");
		assertTrue(last().endsWith("is: " + w.getSeed()), last());

		File cfg = new File("start/plugins/TheUnderground/pluginConfig.yml");
		String yml = new String(Files.readAllBytes(cfg.toPath()), StandardCharsets.UTF_8);
		for (String key : new String[] { "MySQLHostname", "enablePortals", "portalBlock", "YLevelsPerFuel: 6", "fuelMaterial: COAL", "minChestItems: 3", "DIAMOND_ORE", "COAL_ORE" })
			assertTrue(yml.contains(key), key);
		String data = new String(Files.readAllBytes(new File("start/plugins/TheUnderground/pluginData.yml").toPath()), StandardCharsets.UTF_8);
		assertTrue(data.contains(TheUnderground.pData.getSpawnLocations().get(0)));

		// An admin edits the settings and drops a line, as an older file would lack it.
		long seed = w.getSeed();
		stop();
		yml = yml.replace("YLevelsPerFuel: 6", "YLevelsPerFuel: 2").replace("fuelMaterial: COAL", "fuelMaterial: DIAMOND")
				.replace("enablePortals: true", "enablePortals: false").replace("minChestItems: 3\n", "");
		Files.write(cfg.toPath(), yml.getBytes(StandardCharsets.UTF_8));

		start("start", false, null);
		assertEquals(seed, Bukkit.getWorld("TheUnderground").getSeed());
		assertEquals(2, TheUnderground.pConfig.getYLevelsPerFuel());
		assertEquals("DIAMOND", TheUnderground.pConfig.getFuelMaterial());
		assertFalse(fire(new PortalCreateEvent(Bukkit.getWorld("TheUnderground"))).isCancelled());
		assertTrue(new String(Files.readAllBytes(cfg.toPath()), StandardCharsets.UTF_8).contains("minChestItems: 3"));

		// Locations and inventories come back equal from their strings.
		Location loc = new Location(Bukkit.getWorld("TheUnderground"), -3.5, 20, 7.25, 90f, -10f);
		assertEquals(loc, StringUtils.stringToLocation(StringUtils.locationToString(loc)));
		assertNull(StringUtils.stringToLocation(null));
		Inventory inv = Bukkit.createInventory(null, 9, "§8Mining; Machine");
		inv.setItem(0, new ItemStack(Material.COAL, 12));
		inv.setItem(8, new ItemStack(Material.COAL, 3, (short) 1));
		Inventory back = StringUtils.StringToInventory(StringUtils.InventoryToString(inv));
		assertEquals(inv.getTitle(), back.getTitle());
		assertArrayEquals(inv.getContents(), back.getContents());

		// A settings file that does not load is left as it is.
		stop();
		start("start", false, "YLevelsPerFuel: [2\n");
		assertEquals("YLevelsPerFuel: [2\n", new String(Files.readAllBytes(cfg.toPath()), StandardCharsets.UTF_8));
	}
}
