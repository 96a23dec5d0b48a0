package com.bravimex.theunderground;

import com.bravimex.theunderground.module.miningmachine.MiningMachineData;

import java.util.ArrayList;
import java.util.HashMap;

import net.cubespace.Yamler.Config.Config;

/**
 * Data the plugin keeps between restarts, saved as pluginData.yml
 *
 */
public class PluginData extends Config {
	/**
	 * Location strings of the fossil blocks that still reward the player who breaks them.
	 */
	public ArrayList<String> fosils = new ArrayList<String>();
	/**
	 * The first spawn of TheUnderground, used by /theunderground goto.
	 */
	public String spawnLocation;
	public ArrayList<String> spawnLocations = new ArrayList<String>();
	/**
	 * "x:z" keys of the chunks that a pasted structure holds.
	 */
	public ArrayList<String> chunkData = new ArrayList<String>();
	public ArrayList<MiningMachineData> miningMachines = new ArrayList<MiningMachineData>();
	/**
	 * Chunk key "x:z" of a portal to the spawn location string it sends players to.
	 */
	public HashMap<String, String> portalData = new HashMap<String, String>();

	public ArrayList<String> getSpawnLocations() {
		return spawnLocations;
	}

	public void setSpawnLocations(ArrayList<String> spawnLocations) {
		this.spawnLocations = spawnLocations;
	}

	public ArrayList<MiningMachineData> getMiningMachines() {
		return miningMachines;
	}

	public void setMiningMachines(ArrayList<MiningMachineData> miningMachines) {
		this.miningMachines = miningMachines;
	}

	public HashMap<String, String> getPortalData() {
		return portalData;
	}

	public void setPortalData(HashMap<String, String> portalData) {
		this.portalData = portalData;
	}
}
