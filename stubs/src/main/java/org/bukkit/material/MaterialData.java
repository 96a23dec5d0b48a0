// Stand-in for the Bukkit API (not the real project): a block or item type with its data value.
package org.bukkit.material;

import org.bukkit.Material;

public class MaterialData {
	private final Material type;
	private byte data;

	public MaterialData(Material type, byte data) {
		this.type = type;
		this.data = data;
	}

	public Material getItemType() {
		return type;
	}

	@Deprecated
	public byte getData() {
		return data;
	}

	@Deprecated
	public void setData(byte data) {
		this.data = data;
	}
}
