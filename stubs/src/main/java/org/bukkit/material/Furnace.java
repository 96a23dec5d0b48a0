// Stand-in for the Bukkit API (not the real project): a furnace's data: the direction it faces (2 north, 3 south, 4 west, 5 east).
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

public class Furnace extends MaterialData {
	public Furnace(Material type, byte data) {
		super(type, data);
	}

	public void setFacingDirection(BlockFace face) {
		setData((byte) (face == BlockFace.NORTH ? 2 : face == BlockFace.SOUTH ? 3 : face == BlockFace.WEST ? 4 : 5));
	}

	public BlockFace getFacing() {
		switch (getData()) {
		case 2:
			return BlockFace.NORTH;
		case 3:
			return BlockFace.SOUTH;
		case 4:
			return BlockFace.WEST;
		default:
			return BlockFace.EAST;
		}
	}
}
