// Stand-in for the Bukkit API (not the real project): a stack of items; enchantments live in its meta.
package org.bukkit.inventory;

import java.util.Collections;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

import standin.item.SimpleMeta;

public class ItemStack implements Cloneable {
	private int type;
	private int amount;
	private short durability;
	private SimpleMeta meta;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this(type, amount, (short) 0);
	}

	public ItemStack(Material type, int amount, short damage) {
		this(type.getId(), amount, damage);
	}

	@Deprecated
	public ItemStack(int type, int amount, short damage) {
		this.type = type;
		this.amount = amount;
		this.durability = damage;
	}

	public Material getType() {
		return Material.getMaterial(type);
	}

	@Deprecated
	public int getTypeId() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public short getDurability() {
		return durability;
	}

	public void setDurability(short durability) {
		this.durability = durability;
	}

	public int getMaxStackSize() {
		Material m = getType();
		return m == null ? -1 : m.getMaxStackSize();
	}

	public ItemMeta getItemMeta() {
		return meta == null ? SimpleMeta.forType(getType(), null) : meta.clone();
	}

	public boolean hasItemMeta() {
		return meta != null;
	}

	public boolean setItemMeta(ItemMeta itemMeta) {
		SimpleMeta m = itemMeta == null ? null : SimpleMeta.forType(getType(), itemMeta);
		if (itemMeta != null && m == null) return false;
		meta = m == null || m.isEmpty() ? null : m;
		return true;
	}

	public void addUnsafeEnchantment(Enchantment ench, int level) {
		if (meta == null) meta = SimpleMeta.forType(getType(), null);
		if (meta != null) meta.addEnchant(ench, level, true);
	}

	public Map<Enchantment, Integer> getEnchantments() {
		return meta == null ? Collections.<Enchantment, Integer>emptyMap() : meta.getEnchants();
	}

	public boolean isSimilar(ItemStack o) {
		return o != null && (o == this || type == o.type && durability == o.durability && (meta == null ? o.meta == null : meta.equals(o.meta)));
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ItemStack && amount == ((ItemStack) obj).amount && isSimilar((ItemStack) obj);
	}

	@Override
	public int hashCode() {
		return ((type * 31 + amount) * 31 + durability) * 31 + (meta == null ? 0 : meta.hashCode());
	}

	@Override
	public String toString() {
		// Prints the raw id when no Material matches, and of the meta only its display name and
		// enchantments, while Bukkit names the type and appends the whole meta.
		Material m = getType();
		return "ItemStack{" + (m == null ? String.valueOf(type) : m.name()) + " x " + amount + (meta == null ? "" : ", " + meta.getDisplayName() + " " + meta.getEnchants()) + "}";
	}

	@Override
	public ItemStack clone() {
		try {
			ItemStack s = (ItemStack) super.clone();
			if (meta != null) s.meta = meta.clone();
			return s;
		} catch (CloneNotSupportedException e) {
			throw new Error(e);
		}
	}
}
