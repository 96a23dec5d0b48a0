package com.bravimex.theunderground.worldgenerator.utils;

import com.bravimex.theunderground.StringUtils;
import com.bravimex.theunderground.TheUnderground;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import net.cubespace.Yamler.Config.InvalidConfigurationException;
import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * A MCEdit schematic: block ids and data of a box, x fastest, then z, then y
 *
 */
public class Schematic {

	/**
	 * True while a paste is placing its blocks, so no other paste starts meanwhile.
	 */
	public static boolean isWorking = false;

	private byte[] blocks;
	private byte[] data;
	private short width;
	private short length;
	private short height;

	public Schematic(byte[] blocks, byte[] data, short width, short length, short height) {
		this.blocks = blocks;
		this.data = data;
		this.width = width;
		this.length = length;
		this.height = height;
	}

	/**
	 * Reads a gzipped NBT .schematic file with Width, Height, Length, Blocks and Data.
	 */
	public static Schematic loadSchematic(InputStream in) throws IOException {
		if(in == null) throw new IOException("Schematic not found");
		CompoundBinaryTag tag = BinaryTagIO.unlimitedReader().read(in, BinaryTagIO.Compression.GZIP);
		in.close();
		return new Schematic(tag.getByteArray("Blocks"), tag.getByteArray("Data"), tag.getShort("Width"), tag.getShort("Length"), tag.getShort("Height"));
	}

	/**
	 * A chunk that a pasted structure holds is not populated again.
	 */
	public static boolean canPopulate(Chunk c) {
		return canPopulate(c.getX(), c.getZ());
	}

	public static boolean canPopulate(Location loc) {
		return canPopulate(loc.getBlockX() >> 4, loc.getBlockZ() >> 4);
	}

	private static boolean canPopulate(int cx, int cz) {
		return !TheUnderground.pData.chunkData.contains(cx + ":" + cz);
	}

	/**
	 * Pastes the schematic with its lowest corner at origin. A structure also places its air and
	 * claims the chunks it covers; a fossil skips air and records each block it places as a
	 * fossil. Placed chests are filled with the configured chest items.
	 */
	public static boolean pasteSchematic(Random random, World world, Location origin, Schematic s, boolean structure) {
		if(s == null || isWorking) return false;
		int ox = origin.getBlockX();
		int oy = origin.getBlockY();
		int oz = origin.getBlockZ();

		ArrayList<String> chunks = new ArrayList<String>();
		for(int cx = ox >> 4; cx <= (ox + s.width - 1) >> 4; cx++){
			for(int cz = oz >> 4; cz <= (oz + s.length - 1) >> 4; cz++){
				if(!canPopulate(cx, cz)) return false;
				chunks.add(cx + ":" + cz);
			}
		}

		isWorking = true;
		try {
			for(int y = 0; y < s.height; y++){
				for(int z = 0; z < s.length; z++){
					for(int x = 0; x < s.width; x++){
						int i = (y * s.length + z) * s.width + x;
						int id = s.blocks[i] & 0xFF;
						if(id == 0 && !structure) continue;
						Block b = world.getBlockAt(ox + x, oy + y, oz + z);
						b.setTypeIdAndData(id, s.data[i], false);
						if(b.getType() == Material.CHEST) ChestUtils.fillChest(random, b);
						if(!structure) TheUnderground.pData.fosils.add(StringUtils.locationToString(b.getLocation()));
					}
				}
			}
			if(structure) TheUnderground.pData.chunkData.addAll(chunks);
		} finally {
			isWorking = false;
		}

		try {
			TheUnderground.pData.save();
		} catch (InvalidConfigurationException e) {
			e.printStackTrace();
		}
		return true;
	}
}
