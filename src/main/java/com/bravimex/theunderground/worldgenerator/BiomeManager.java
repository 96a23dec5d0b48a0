/*
 * Empty class with only a no-argument constructor and no state.
 */
package com.bravimex.theunderground.worldgenerator;

public class BiomeManager {

	public BiomeManager(){
	}
	
}
