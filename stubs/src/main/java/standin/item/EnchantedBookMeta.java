// Stand-in for the server's item meta (not the real project): an enchanted book's stored enchantments.
package standin.item;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;

public class EnchantedBookMeta extends SimpleMeta implements EnchantmentStorageMeta {
	private final Map<Enchantment, Integer> stored = new LinkedHashMap<Enchantment, Integer>();

	@Override
	void copy(SimpleMeta from) {
		super.copy(from);
		stored.putAll(from.stored());
	}

	@Override
	Map<Enchantment, Integer> stored() {
		return stored;
	}

	public boolean hasStoredEnchants() {
		return !stored.isEmpty();
	}

	public Map<Enchantment, Integer> getStoredEnchants() {
		return new LinkedHashMap<Enchantment, Integer>(stored);
	}

	public boolean addStoredEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
		return add(stored, ench, level, ignoreLevelRestriction);
	}

	@Override
	public EnchantedBookMeta clone() {
		EnchantedBookMeta m = new EnchantedBookMeta();
		m.copy(this);
		return m;
	}
}
