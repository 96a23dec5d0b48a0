/*
 * Drives the plug-in's portal handling with synthetic Bukkit events on a test server, then checks
 * blocks, player positions and stored portal data. The tests share the static world main, the
 * player p, and the blocks and portal data that earlier tests leave, so they depend on running in
 * their @Order sequence: the frame lit in the first is entered in the second and broken in the
 * third. The helpers frame, click and enter lay out blocks and build events, and the events go
 * through fire so a test can read back whether the plug-in cancelled them. The last test restarts
 * the server with a database host that cannot be reached, to check the way back without SQL.
 */
package com.bravimex.theunderground.module;

import static org.junit.jupiter.api.Assertions.*;

import com.bravimex.theunderground.ServerTestBase;
import com.bravimex.theunderground.StringUtils;
import com.bravimex.theunderground.TheUnderground;
import com.bravimex.ultimatebungee.mysql.MySQL;

import com.mysql.cj.jdbc.JdbcConnection;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.world.PortalCreateEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.server.StandinPlayer;
import standin.server.StandinWorld;

/**
 * Portals to TheUnderground and the way back, kept in the MariaDB that .ci/run starts.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PortalTest extends ServerTestBase {

	/**
	 * Not reassigned by the restart in test 4, which reads Bukkit.getWorlds().get(0) itself
	 * instead of using this field.
	 */
	static World main;
	static StandinPlayer p;

	@BeforeAll
	static void boot() throws Exception {
		// The first test asserts that SQL is enabled, so the config given here must let the
		// plug-in reach its database at start.
		start("portals", true, MYSQL_CONFIG);
		main = Bukkit.getWorlds().get(0);
		p = server.addPlayer("Traveller");
	}

	/** 12 coal blocks (3 x 4) ringed by 18 smooth stairs, on one level, from x, z. */
	static void frame(int x, int y, int z) {
		// Lays a single horizontal layer at y. With x = -13, z = 9 the ring covers x -13 and -9
		// and z 9 and 14. Coal fills x -12 to -10 by z 10 to 13, the 3 x 4 area that test 1
		// expects to become portal blocks.
		for (int dx = 0; dx < 5; dx++)
			for (int dz = 0; dz < 6; dz++)
				main.getBlockAt(x + dx, y, z + dz).setType(dx == 0 || dx == 4 || dz == 0 || dz == 5 ? Material.SMOOTH_STAIRS : Material.COAL_BLOCK);
	}

	/**
	 * A null material empties the hand, which the left click in test 3 needs. The event is built
	 * from the item now held, and its face is always UP.
	 */
	static PlayerInteractEvent click(Block b, Action a, Material inHand) {
		p.setItemInHand(inHand == null ? null : new ItemStack(inHand));
		PlayerInteractEvent e = new PlayerInteractEvent(p, a, p.getItemInHand(), b, BlockFace.UP);
		return fire(e);
	}

	/**
	 * The destination is left null, so any place the player ends up is one the plug-in chose
	 * itself. Callers read the player's location afterwards rather than the event.
	 */
	static PlayerPortalEvent enter(StandinPlayer who, Location from) {
		return fire(new PlayerPortalEvent(who, from, null));
	}

	@Test
	@Order(1)
	void flintAndSteelLightsAFrameOfTheRightSizeOnly() {
		assertTrue(TheUnderground.sqlEnabled);
		frame(-13, 64, 9);
		frame(40, 64, 40);
		// Swapping one interior coal block for stone spoils the second frame, so flint and steel
		// must leave its coal at 41, 64, 42 unchanged.
		main.getBlockAt(41, 64, 41).setType(Material.STONE);
		click(main.getBlockAt(41, 64, 42), Action.RIGHT_CLICK_BLOCK, Material.FLINT_AND_STEEL);
		assertEquals(Material.COAL_BLOCK, main.getBlockAt(41, 64, 42).getType());

		// Clicks an interior coal block of the intact frame laid at -13, 64, 9.
		click(main.getBlockAt(-12, 64, 10), Action.RIGHT_CLICK_BLOCK, Material.FLINT_AND_STEEL);
		// World has no getPlayedEffects, hence the cast. For block -13, 64, 9 the loop expects the
		// entry LARGE_SMOKE -12.5 64.5 9.5.
		List<String> effects = ((StandinWorld) main).getPlayedEffects();
		for (int x = -13; x <= -9; x++) {
			for (int z = 9; z <= 14; z++) {
				// Matches the coal area laid by frame, so all 12 interior blocks must be portal
				// blocks and all 18 ring blocks must still be stairs.
				boolean inside = x > -13 && x < -9 && z > 9 && z < 14;
				assertEquals(inside ? Material.ENDER_PORTAL : Material.SMOOTH_STAIRS, main.getBlockAt(x, 64, z).getType());
				// Smoke rises from the centre of each block of the frame.
				assertTrue(effects.contains("LARGE_SMOKE " + (x + 0.5) + " 64.5 " + (z + 0.5)), x + " " + z);
			}
		}
		// The lit portal's destination is stored under key -1:0 and must parse back to a Location;
		// tests 2 and 3 use the same key.
		assertNotNull(StringUtils.stringToLocation(TheUnderground.pData.getPortalData().get("-1:0")));
	}

	@Test
	@Order(2)
	void thePortalCarriesThePlayerDownAndBackBesideIt() throws Exception {
		// The centre of portal block -12, 64, 11 inside the frame lit in test 1.
		Location from = new Location(main, -11.5, 64, 11.5);
		// The event comes back cancelled, yet the player is moved to the destination stored in
		// test 1.
		assertTrue(enter(p, from).isCancelled());
		assertEquals(StringUtils.stringToLocation(TheUnderground.pData.getPortalData().get("-1:0")), p.getLocation());
		PreparedStatement ps = MySQL.getConnection().prepareStatement("select count(*) from TheUnderground_data where UUID=?");
		ps.setString(1, p.getUniqueId().toString());
		ResultSet rs = ps.executeQuery();
		rs.next();
		assertEquals(1, rs.getInt(1));

		World under = Bukkit.getWorld("TheUnderground");
		// Any portal use in TheUnderground is cancelled; only an end portal leads back.
		Location there = p.getLocation();
		// With the block under the player cleared, this entry is not through an end portal, so the
		// player must stay in TheUnderground.
		there.getBlock().setType(Material.AIR);
		assertTrue(enter(p, there).isCancelled());
		assertEquals(under, p.getWorld());
		// Portal creation is blocked in TheUnderground but allowed in the main world.
		assertTrue(fire(new PortalCreateEvent(under)).isCancelled());
		assertFalse(fire(new PortalCreateEvent(main)).isCancelled());

		there.getBlock().setType(Material.ENDER_PORTAL);
		assertTrue(enter(p, there).isCancelled());
		assertEquals(main, p.getWorld());
		// distance throws for locations in different worlds, which is why the world is checked on
		// the line before.
		assertTrue(p.getLocation().distance(from) < 6);
		assertEquals(Material.AIR, p.getLocation().getBlock().getType());
		// Every statement that the way down and back opened is closed again.
		rs.close();
		ps.close();
		// The count covers statements still open on the shared connection, so the test closes its
		// own ps and rs first; any statement the plug-in left open would make it non-zero.
		assertEquals(0, MySQL.getConnection().unwrap(JdbcConnection.class).getActiveStatementCount());
	}

	@Test
	@Order(3)
	void aBrokenPortalForgetsItsDestinationAndTheWayBackGoesToBedOrSpawn() {
		// A left click with an empty hand on the frame's corner stair breaks the portal: the
		// interior turns to air and key -1:0 is removed.
		click(main.getBlockAt(-13, 64, 9), Action.LEFT_CLICK_BLOCK, null);
		assertEquals(Material.AIR, main.getBlockAt(-11, 64, 11).getType());
		assertFalse(TheUnderground.pData.getPortalData().containsKey("-1:0"));

		World under = Bukkit.getWorld("TheUnderground");
		Location there = new Location(under, 1000.5, 40, 1000.5);
		there.getBlock().setType(Material.ENDER_PORTAL);
		Location bed = new Location(main, 7.5, 64, 7.5);
		p.setBedSpawnLocation(bed);
		// Puts the player in TheUnderground before entering; the return then follows the bed
		// location set just above.
		p.teleport(there);
		enter(p, there);
		assertEquals(bed, p.getLocation());

		// Stranger has no bed set, so the same way back ends at the main world's spawn.
		StandinPlayer stranger = server.addPlayer("Stranger");
		stranger.teleport(there);
		enter(stranger, there);
		assertEquals(main.getSpawnLocation(), stranger.getLocation());
	}

	@Test
	@Order(4)
	void withoutAServerTheWayBackStillGoesToBed() throws Exception {
		// Restarts with a database host under the reserved .invalid domain, which never resolves,
		// so the plug-in starts with SQL disabled.
		stop();
		start("portals", false, "MySQLHostname: no-such-host.invalid\n");
		assertFalse(TheUnderground.sqlEnabled);
		p = server.addPlayer("Traveller");
		// Read here because main still refers to the world from before the restart.
		Location bed = new Location(Bukkit.getWorlds().get(0), 9.5, 64, 9.5);
		p.setBedSpawnLocation(bed);
		Location there = new Location(Bukkit.getWorld("TheUnderground"), 1000.5, 40, 1000.5);
		p.teleport(there);
		enter(p, there);
		assertEquals(bed, p.getLocation());
	}
}
