// Stand-in for the server's item meta (not the real project): name, lore and enchantments, equal by content.
package standin.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class SimpleMeta implements ItemMeta {
	private String name;
	private List<String> lore;
	private final Map<Enchantment, Integer> enchants = new LinkedHashMap<Enchantment, Integer>();

	/** A new meta for type holding a copy of from (may be null); null for AIR or when from does not fit type. */
	public static SimpleMeta forType(Material type, ItemMeta from) {
		boolean book = type == Material.ENCHANTED_BOOK;
		if (type == Material.AIR || !book && from instanceof EnchantmentStorageMeta) return null;
		SimpleMeta m = book ? new EnchantedBookMeta() : new SimpleMeta();
		if (from != null) m.copy((SimpleMeta) from);
		return m;
	}

	void copy(SimpleMeta from) {
		name = from.name;
		setLore(from.lore);
		enchants.putAll(from.enchants);
	}

	Map<Enchantment, Integer> stored() {
		return Collections.emptyMap();
	}

	static boolean add(Map<Enchantment, Integer> map, Enchantment ench, int level, boolean ignore) {
		if (!ignore && (level < ench.getStartLevel() || level > ench.getMaxLevel())) return false;
		Integer old = map.put(ench, level);
		return old == null || old != level;
	}

	public boolean isEmpty() {
		return !hasDisplayName() && !hasLore() && enchants.isEmpty() && stored().isEmpty();
	}

	public boolean hasDisplayName() {
		return name != null && !name.isEmpty();
	}

	public String getDisplayName() {
		return name;
	}

	public void setDisplayName(String name) {
		this.name = name;
	}

	public boolean hasLore() {
		return lore != null && !lore.isEmpty();
	}

	public List<String> getLore() {
		return hasLore() ? new ArrayList<String>(lore) : null;
	}

	public void setLore(List<String> lore) {
		this.lore = lore == null ? null : new ArrayList<String>(lore);
	}

	public boolean hasEnchants() {
		return !enchants.isEmpty();
	}

	public Map<Enchantment, Integer> getEnchants() {
		return new LinkedHashMap<Enchantment, Integer>(enchants);
	}

	public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
		return add(enchants, ench, level, ignoreLevelRestriction);
	}

	public boolean removeEnchant(Enchantment ench) {
		return enchants.remove(ench) != null;
	}

	@Override
	public SimpleMeta clone() {
		SimpleMeta m = new SimpleMeta();
		m.copy(this);
		return m;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SimpleMeta)) return false;
		SimpleMeta o = (SimpleMeta) obj;
		return hasDisplayName() == o.hasDisplayName() && (!hasDisplayName() || name.equals(o.name)) && (hasLore() ? lore.equals(o.lore) : !o.hasLore())
				&& enchants.equals(o.enchants) && stored().equals(o.stored());
	}

	@Override
	public int hashCode() {
		// Lore is left out of the hash here, while the server's item meta hashes it along with
		// name and enchantments.
		return (hasDisplayName() ? name.hashCode() : 0) * 31 + enchants.hashCode() + 7 * stored().hashCode();
	}
}
