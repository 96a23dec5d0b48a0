// Stand-in for the Bukkit API (not the real project): a lever's data: bit 0x8 is powered, the low bits the face it hangs on.
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

public class Lever extends MaterialData {
	public Lever(Material type, byte data) {
		super(type, data);
	}

	public boolean isPowered() {
		return (getData() & 0x8) != 0;
	}

	public void setPowered(boolean powered) {
		setData((byte) (powered ? getData() | 0x8 : getData() & ~0x8));
	}

	public BlockFace getAttachedFace() {
		switch (getData() & 0x7) {
		case 1:
			return BlockFace.WEST;
		case 2:
			return BlockFace.EAST;
		case 3:
			return BlockFace.NORTH;
		case 4:
			return BlockFace.SOUTH;
		case 5:
		case 6:
			return BlockFace.DOWN;
		default:
			return BlockFace.UP;
		}
	}
}
