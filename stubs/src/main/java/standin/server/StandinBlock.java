// Stand-in server (not a real Minecraft server): a block is a world and a position; its states.
package standin.server;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.block.Hopper;
import org.bukkit.entity.CreatureType;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.Furnace;
import org.bukkit.material.Lever;
import org.bukkit.material.MaterialData;

public class StandinBlock implements Block {
	private final StandinWorld w;
	private final int x, y, z;

	StandinBlock(StandinWorld w, int x, int y, int z) {
		this.w = w;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() { return w; }
	public Chunk getChunk() { return w.getChunkAt(x >> 4, z >> 4); }
	public int getX() { return x; }
	public int getY() { return y; }
	public int getZ() { return z; }
	public Location getLocation() { return new Location(w, x, y, z); }
	public Block getRelative(int dx, int dy, int dz) { return new StandinBlock(w, x + dx, y + dy, z + dz); }
	public Block getRelative(BlockFace f) { return getRelative(f.getModX(), f.getModY(), f.getModZ()); }
	public Material getType() { return Material.getMaterial(w.id(x, y, z)); }
	public int getTypeId() { return w.id(x, y, z); }
	public byte getData() { return (byte) w.data(x, y, z); }
	/**
	 * No physics or neighbour updates ever run here and every applyPhysics flag is ignored, while
	 * a server applies physics for setType and for true flags.
	 */
	public void setType(Material type) { w.set(x, y, z, type.getId(), 0); }

	public boolean setTypeId(int type, boolean applyPhysics) {
		w.set(x, y, z, type, 0);
		return true;
	}

	public boolean setTypeIdAndData(int type, byte data, boolean applyPhysics) {
		w.set(x, y, z, type, data);
		return true;
	}

	public void setData(byte data) { w.set(x, y, z, w.id(x, y, z), data); }
	public void setData(byte data, boolean applyPhysics) { setData(data); }
	public Biome getBiome() { return w.biome(x, z); }
	public void setBiome(Biome bio) { w.biome(x, z, bio); }
	public boolean isEmpty() { return w.id(x, y, z) == 0; }

	public boolean isLiquid() {
		int id = w.id(x, y, z);
		return id >= 8 && id <= 11;
	}

	/**
	 * Drops one item of the block's own material, unlike a server, which drops the block's loot
	 * (stone gives cobblestone).
	 */
	public boolean breakNaturally() {
		int id = w.id(x, y, z);
		if (id == 0) return false;
		w.set(x, y, z, 0, 0);
		w.dropItem(new Location(w, x + 0.5, y + 0.5, z + 0.5), new ItemStack(Material.getMaterial(id), 1));
		return true;
	}

	public boolean breakNaturally(ItemStack tool) { return breakNaturally(); }

	public BlockState getState() {
		switch (w.id(x, y, z)) {
		case 54: case 146: return new ChestState();
		case 154: return new HopperState();
		case 52: return new SpawnerState();
		default: return new State();
		}
	}

	public boolean equals(Object o) {
		if (!(o instanceof StandinBlock)) return false;
		StandinBlock b = (StandinBlock) o;
		return b.w == w && b.x == x && b.y == y && b.z == z;
	}

	public int hashCode() { return (x * 31 + y) * 31 + z; }
	public String toString() { return "StandinBlock{" + w.getName() + "," + x + "," + y + "," + z + "}"; }

	// A state reads the block's type and data when it is made; containers share the inventory kept at the position.
	class State implements BlockState {
		final Material type = StandinBlock.this.getType();
		final byte data = StandinBlock.this.getData();

		public Block getBlock() { return StandinBlock.this; }
		public Material getType() { return type; }

		public MaterialData getData() {
			int id = type.getId();
			if (id == 69) return new Lever(type, data);
			if (id == 61 || id == 62) return new Furnace(type, data);
			return new MaterialData(type, data);
		}
	}

	class ChestState extends State implements Chest {
		/**
		 * Adjacent chests are not joined into a double chest here, unlike a server's getInventory.
		 */
		public Inventory getInventory() { return w.inventory(x, y, z, this, 27, "Chest"); }
		public Inventory getBlockInventory() { return getInventory(); }
	}

	class HopperState extends State implements Hopper {
		public Inventory getInventory() { return w.inventory(x, y, z, this, 5, "Item Hopper"); }
	}

	class SpawnerState extends State implements CreatureSpawner {
		public EntityType getSpawnedType() {
			Object t = w.tiles.get(StandinWorld.key(x, y, z));
			return t instanceof EntityType ? (EntityType) t : EntityType.PIG;
		}

		public void setSpawnedType(EntityType type) { w.tiles.put(StandinWorld.key(x, y, z), type); }
		public void setCreatureType(CreatureType type) { setSpawnedType(EntityType.valueOf(type.name())); }
	}
}
