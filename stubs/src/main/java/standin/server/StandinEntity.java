// Stand-in server (not a real Minecraft server): entities, which move by their velocity each tick.
package standin.server;

import java.util.HashSet;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Bat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Skeleton;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class StandinEntity implements Entity {
	StandinWorld world;
	Location loc;
	private Vector velocity = new Vector(0, 0, 0);
	private boolean dead;
	private final UUID id;
	private final EntityType type;

	StandinEntity(StandinWorld world, Location l, EntityType type, UUID id) {
		this.world = world;
		this.loc = l.clone();
		this.type = type;
		this.id = id;
		world.entities.add(this);
	}

	public Location getLocation() { return loc.clone(); }
	public Vector getVelocity() { return velocity.clone(); }
	public void setVelocity(Vector v) { velocity = v.clone(); }
	public World getWorld() { return world; }
	public UUID getUniqueId() { return id; }
	public EntityType getType() { return type; }
	public boolean isDead() { return dead; }

	public void remove() {
		dead = true;
		world.entities.remove(this);
	}

	public boolean teleport(Location l) {
		if (l.getWorld() != world && !dead) {
			world.entities.remove(this);
			world = (StandinWorld) l.getWorld();
			world.entities.add(this);
		}
		loc = l.clone();
		return true;
	}

	/**
	 * Adds the velocity as it is, with no gravity, drag or block collision as a server applies
	 * each tick, so velocity stays as set.
	 */
	void move() { loc.add(velocity.getX(), velocity.getY(), velocity.getZ()); }

	public static class Living extends StandinEntity implements LivingEntity {
		private double health = 20, maxHealth = 20;
		private String customName;
		private final Equipment equipment = new Equipment();

		Living(StandinWorld w, Location l, EntityType type, UUID id) { super(w, l, type, id); }

		public double getHealth() { return health; }
		/**
		 * Accepts any value and never kills, while a server throws for health outside 0 to max
		 * health.
		 */
		public void setHealth(double health) { this.health = health; }
		public double getMaxHealth() { return maxHealth; }
		public void setMaxHealth(double health) { maxHealth = health; }
		public EntityEquipment getEquipment() { return equipment; }
		public String getCustomName() { return customName; }
		public void setCustomName(String name) { customName = name; }

		// Steps 0.1 along the look direction from eye height until a block that is not air (or not in transparent).
		public Block getTargetBlock(HashSet<Byte> transparent, int maxDistance) {
			double yaw = Math.toRadians(loc.getYaw()), pitch = Math.toRadians(loc.getPitch());
			double dx = -Math.sin(yaw) * Math.cos(pitch), dy = -Math.sin(pitch), dz = Math.cos(yaw) * Math.cos(pitch);
			Block b = null;
			// Sampling every 0.1 blocks can miss a block the ray only grazes, which Bukkit's
			// BlockIterator visits, and maxDistance is not capped at 120 as on a server.
			for (double d = 0; d <= maxDistance; d += 0.1) {
				b = world.getBlockAt((int) Math.floor(loc.getX() + dx * d), (int) Math.floor(loc.getY() + 1.62 + dy * d), (int) Math.floor(loc.getZ() + dz * d));
				int t = b.getTypeId();
				if (transparent == null ? t != 0 : !transparent.contains((byte) t)) return b;
			}
			return b;
		}

		class Equipment implements EntityEquipment {
			private ItemStack hand;

			public ItemStack getItemInHand() { return hand; }
			public void setItemInHand(ItemStack stack) { hand = stack; }
		}
	}

	static class Skel extends Living implements Skeleton {
		Skel(StandinWorld w, Location l) { super(w, l, EntityType.SKELETON, UUID.randomUUID()); }
	}

	static class BatE extends Living implements Bat {
		BatE(StandinWorld w, Location l) { super(w, l, EntityType.BAT, UUID.randomUUID()); }
	}

	static class Falling extends StandinEntity implements FallingBlock {
		private final Material material;
		private final byte data;

		Falling(StandinWorld w, Location l, Material m, byte data) {
			super(w, l, EntityType.FALLING_BLOCK, UUID.randomUUID());
			this.material = m;
			this.data = data;
		}

		public Material getMaterial() { return material; }
		public byte getBlockData() { return data; }
	}

	static class Drop extends StandinEntity implements Item {
		private final ItemStack stack;

		Drop(StandinWorld w, Location l, ItemStack stack) {
			super(w, l, EntityType.DROPPED_ITEM, UUID.randomUUID());
			this.stack = stack;
		}

		public ItemStack getItemStack() { return stack; }
	}
}
