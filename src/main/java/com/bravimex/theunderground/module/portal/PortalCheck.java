/*
 * Flood-fills outward from a start block across touching blocks of the portal material or the
 * surrounding material, then counts what it found to decide whether they form a portal frame. Both
 * materials are static, so every instance shares them: the constructor reloads them from config,
 * and both setPortalMaterial and isPortal can switch the portal material to ENDER_PORTAL. After
 * isPortal runs, getBlocks and getChunks hold the visited blocks and the distinct chunks they lie
 * in, and callers use these to light, break or map the portal.
 */
package com.bravimex.theunderground.module.portal;

import com.bravimex.theunderground.TheUnderground;

import java.util.ArrayList;

import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

public class PortalCheck {

	private ArrayList<Block> blocks = new ArrayList<Block>();
	private ArrayList<Chunk> chunks = new ArrayList<Chunk>();
	private int stairBlocks;
	private int portalBlocks;
	
	public static Material portalMaterial = Material.COAL_BLOCK;
	public static Material surroundingMaterial = Material.SMOOTH_STAIRS;

	/**
	 * Only the four horizontal faces plus SELF are listed, so the fill never leaves the start
	 * block's Y level, and SELF makes the start block itself get added.
	 */
	public static final BlockFace[] axis = { BlockFace.NORTH, BlockFace.EAST,
			 BlockFace.SOUTH,BlockFace.SELF, BlockFace.WEST };

	public PortalCheck() {
		portalMaterial = Material.getMaterial(TheUnderground.pConfig.portalBlock);
		surroundingMaterial = Material.getMaterial(TheUnderground.pConfig.surroundingBlock);
	}
	
	public void setPortalMaterial(Material mat){
		portalMaterial = mat;
	}
	
	public ArrayList<Chunk> getChunks() {
		return chunks;
	}

	public ArrayList<Block> getBlocks() {
		return blocks;
	}

	/**
	 * The counts are reset on each call, but blocks and chunks are not, so a second call on the
	 * same instance also counts the blocks from earlier calls.
	 */
	public boolean isPortal(Block block) {
		
		if(block.getType() == Material.ENDER_PORTAL){
			portalMaterial = Material.ENDER_PORTAL;
		}
		
		for (BlockFace face : axis) {
			
			Block neighbour = block.getRelative(face);

			// Skipping blocks already in the list is what stops the fill from bouncing between
			// neighbours forever.
			if (!blocks.contains(neighbour)) {

				if (neighbour.getType() == surroundingMaterial || neighbour.getType() == portalMaterial) {
					blocks.add(neighbour);
					runloop(neighbour);
				}

			}

		}
		
		portalBlocks = 0;
		stairBlocks = 0;
		
		for(Block b : blocks){
			
			if(b.getType() == portalMaterial){
				portalBlocks++;
			}else if(b.getType() == surroundingMaterial){
				stairBlocks++;
			}
			
			if(!chunks.contains(b.getChunk())){
				chunks.add(b.getChunk());
			}
			
		}
		
		// For example, a 3x4 area of portal blocks ringed by one layer of surrounding blocks gives
		// 5x6 = 30 blocks, 12 portal and 30 - 12 = 18 surrounding, so it matches; any extra or
		// missing connected block fails.
		if(portalBlocks == 12 && stairBlocks == 18){
			return true;
		}
		
		return false;
	}

	/**
	 * Same neighbour step as isPortal, done as a depth-first recursion, so the depth grows with
	 * the length of the connected path.
	 */
	private void runloop(Block b1) {

		for (BlockFace face : axis) {

			Block neighbour = b1.getRelative(face);
			if (!blocks.contains(neighbour)) {
				if (neighbour.getType() == surroundingMaterial || neighbour.getType() == portalMaterial) {
					blocks.add(neighbour);
					runloop(neighbour);
				}
			}

		}

	}

	public int getStairBlocks() {
		return stairBlocks;
	}

	public void setStairBlocks(int stairBlocks) {
		this.stairBlocks = stairBlocks;
	}

	public int getPortalBlocks() {
		return portalBlocks;
	}

	public void setPortalBlocks(int portalBlocks) {
		this.portalBlocks = portalBlocks;
	}
	
}
