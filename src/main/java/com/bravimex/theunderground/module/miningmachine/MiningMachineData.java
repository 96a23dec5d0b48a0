/*
 * Holds one mining machine's saved state in a Yamler Config: owner, location, lever location and
 * inventory as strings, together with the pipe status, fuel and pipeLenght. The command executor
 * reads getLocation and replaces the list of these objects in TheUnderground.pData when the world
 * is reset.
 */
package com.bravimex.theunderground.module.miningmachine;

import net.cubespace.Yamler.Config.Config;

public class MiningMachineData extends Config {

	
	private String owner;
	private String location;
	private String inventory;
	private String leverLocation;
	private MiningMachine.PipeStatus pipeStatus;
	
	private int fuel;
	private int pipeLenght;

	
	/**
	 * 
	 * @return String representing the machines location
	 */
	public String getLocation() {
		// TheUndergroundCommandExecutor parses this string with StringUtils.stringToLocation and
		// compares its world with TheUnderground to decide whether a machine is removed during a
		// reset.
		return location;
	}
	/**
	 * 
	 * @param location The machines location
	 * 
	 */
	public void setLocation(String location) {
		this.location = location;
	}
	public String getInventory() {
		return inventory;
	}
	public void setInventory(String inventory) {
		this.inventory = inventory;
	}
	public String getLeverLocation() {
		return leverLocation;
	}
	public void setLeverLocation(String leverLocation) {
		this.leverLocation = leverLocation;
	}
	public int getFuel() {
	
		return fuel;
	}
	public void setFuel(int fuel) {
		this.fuel = fuel;
	}
	public int getPipeLenght() {
		return pipeLenght;
	}
	public void setPipeLenght(int pipeLenght) {
		this.pipeLenght = pipeLenght;
	}
	
	/**
	 * 
	 * @return The machines owner
	 */
	public String getOwner() {
		return owner;
	}
	
	/**
	 * 
	 * @param owner The machines owner
	 */
	public void setOwner(String owner) {
		this.owner = owner;
	}

	public MiningMachine.PipeStatus getPipeStatus() {
		return pipeStatus;
	}

	public void setPipeStatus(MiningMachine.PipeStatus pipeStatus) {
		this.pipeStatus = pipeStatus;
	}
	
	
	
	
	

}
