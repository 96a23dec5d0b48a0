// Stand-in for the Bukkit API (not the real project): enchantments with Minecraft's ids.
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

public abstract class Enchantment {
	private static final Map<Integer, Enchantment> BY_ID = new HashMap<Integer, Enchantment>();

	public static final Enchantment DAMAGE_ALL = make(16, "DAMAGE_ALL", 5);
	public static final Enchantment DIG_SPEED = make(32, "DIG_SPEED", 5);
	public static final Enchantment SILK_TOUCH = make(33, "SILK_TOUCH", 1);
	public static final Enchantment ARROW_DAMAGE = make(48, "ARROW_DAMAGE", 5);

	private final int id;

	public Enchantment(int id) {
		this.id = id;
	}

	private static Enchantment make(int id, final String name, final int max) {
		Enchantment e = new Enchantment(id) {
			@Override
			public String getName() {
				return name;
			}

			@Override
			public int getMaxLevel() {
				return max;
			}
		};
		BY_ID.put(id, e);
		return e;
	}

	@Deprecated
	public int getId() {
		return id;
	}

	public abstract String getName();

	public abstract int getMaxLevel();

	/**
	 * Gives a fixed 1 here; in Bukkit this method is abstract, so each enchantment states its own
	 * start level.
	 */
	public int getStartLevel() {
		return 1;
	}

	@Deprecated
	public static Enchantment getById(int id) {
		return BY_ID.get(id);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Enchantment && ((Enchantment) obj).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public String toString() {
		return "Enchantment[" + id + ", " + getName() + "]";
	}
}
