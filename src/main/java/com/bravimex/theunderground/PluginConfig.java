/*
 * Holds the plugin's settings as a Yamler configuration: loadConfig writes these field defaults to
 * pluginConfig.yml when the file is missing, and otherwise replaces them with the stored values.
 * The MySQL fields feed the database connection in onEnable. The two module switches decide which
 * modules loadModules creates, and getWorldHeight gives the height limit that block breaking
 * checks.
 */
package com.bravimex.theunderground;

import java.util.ArrayList;
import java.util.HashMap;

import net.cubespace.Yamler.Config.Config;

import org.bukkit.Material;

/**
 * Configuration for the plugin
 *
 */
public class PluginConfig extends Config {
	/**
	 * Passed to the MySQL constructor in onEnable; if connecting fails, the plugin carries on
	 * without a database.
	 */
	private String MySQLHostname = "hostname";
	private String MySQLUsername = "root";
	private String MySQLPassword = "123";
	private String MySQLDatabase = "minecraft";
	/**
	 * 3306 is the standard MySQL port.
	 */
	private int MySQLPort = 3306;
	private boolean enableMiningMachines = true;
	private boolean enableMiningMachineOnlyInTheUnderground = true;
	private boolean enablePortals = true;
	
	/**
	 * Blocks are held as numeric ids, taken from Material when the defaults are built.
	 */
	public int portalBlock = Material.COAL_BLOCK.getId();
	public int surroundingBlock = Material.SMOOTH_STAIRS.getId();
	
	private int YLevelsPerFuel = 6;
	/**
	 * Stored as the Material's name, not its id.
	 */
	private String fuelMaterial = Material.COAL.toString();
	
	public HashMap<String, OreConfig> oreConfig = new HashMap<String, OreConfig>();
	/**
	 * Each entry is a CustomItem, so it is written with that class's fields and turned into an
	 * ItemStack through toItemStack.
	 */
	public ArrayList<CustomItem> chestItems = new ArrayList<CustomItem>();
	
	public int minChestItems = 3;
	public int maxChestItems = 10;
	
	public boolean isEnableMiningMachines() {
		return enableMiningMachines;
	}

	public void setEnableMiningMachines(boolean enableMiningMachines) {
		this.enableMiningMachines = enableMiningMachines;
	}

	public boolean isEnableMiningMachineOnlyInTheUnderground() {
		return enableMiningMachineOnlyInTheUnderground;
	}

	public void setEnableMiningMachineOnlyInTheUnderground(
			boolean enableMiningMachineOnlyInTheUnderground) {
		this.enableMiningMachineOnlyInTheUnderground = enableMiningMachineOnlyInTheUnderground;
	}
	
	public boolean isEnablePortals() {
		return enablePortals;
	}

	public void setEnablePortals(boolean enablePortals) {
		this.enablePortals = enablePortals;
	}

	public HashMap<String, OreConfig> getOreConfig() {
		return oreConfig;
	}

	public void setOreConfig(HashMap<String, OreConfig> oreConfig) {
		this.oreConfig = oreConfig;
	}

	public String getFuelMaterial() {
		return fuelMaterial;
	}

	public void setFuelMaterial(String fuelMaterial) {
		this.fuelMaterial = fuelMaterial;
	}

	public int getYLevelsPerFuel() {
		return YLevelsPerFuel;
	}

	public void setYLevelsPerFuel(int yLevelsPerFuel) {
		YLevelsPerFuel = yLevelsPerFuel;
	}
	
	/**
	 * The height of TheUnderground world
	 */
	public int getWorldHeight(){
		// Not backed by a field, so the configuration file cannot change it. Block breaks in the
		// world at this Y or above are cancelled, so with 80 every break from Y 80 up is refused.
		return 80;
	}

	public ArrayList<CustomItem> getChestItems() {
		return chestItems;
	}

	public void setChestItems(ArrayList<CustomItem> chestItems) {
		this.chestItems = chestItems;
	}

	public String getMySQLHostname() {
		return MySQLHostname;
	}

	public void setMySQLHostname(String mySQLHostname) {
		MySQLHostname = mySQLHostname;
	}

	public String getMySQLPassword() {
		return MySQLPassword;
	}

	public void setMySQLPassword(String mySQLPassword) {
		MySQLPassword = mySQLPassword;
	}

	public int getMySQLPort() {
		return MySQLPort;
	}

	public void setMySQLPort(int mySQLPort) {
		MySQLPort = mySQLPort;
	}

	public String getMySQLDatabase() {
		return MySQLDatabase;
	}

	public void setMySQLDatabase(String mySQLDatabase) {
		MySQLDatabase = mySQLDatabase;
	} 

	public String getMySQLUsername() {
		return MySQLUsername;
	}

	public void setMySQLUsername(String mySQLUsername) {
		MySQLUsername = mySQLUsername;
	} 
}
