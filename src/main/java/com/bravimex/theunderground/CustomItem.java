/*
 * Describes an item by numeric id, amount, data value, optional display name, lore and enchantment
 * strings, stored through Yamler so it can be read from a configuration file. toItemStack turns
 * that description into a Bukkit ItemStack. Amount defaults to 1 and the data value to 0. Name,
 * lore and enchantments stay null unless set, and toItemStack skips each null part.
 */
package com.bravimex.theunderground;

import java.util.ArrayList;

import net.cubespace.Yamler.Config.Config;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * This class represents a custom item that can be configured in the plugin
 */
public class CustomItem extends Config {
	private String name;
	private ArrayList<String> lore;
	private int amount = 1;
	private int id;
	private int meta = 0;
	private ArrayList<String> enchantments;
	
	public CustomItem(){}
	public CustomItem(int id){
		this.id = id;
	}
	public CustomItem(Material m, int amount){
		this.id = m.getId();
		this.amount = amount;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<String> getLore() {
		return lore;
	}

	public void setLore(ArrayList<String> lore) {
		this.lore = lore;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMeta() {
		return meta;
	}

	public void setMeta(int meta) {
		this.meta = meta;
	}

	public ArrayList<String> getEnchantments() {
		return enchantments;
	}

	public void setEnchantments(ArrayList<String> enchantments) {
		this.enchantments = enchantments;
	}

	/**
	 * Converts the CustomItem to an ItemStack
	 */
	public ItemStack toItemStack(){
		// meta is the item's data value, which ItemStack takes as a short.
		ItemStack is = new ItemStack(id, amount, (short) meta);
		ItemMeta im = is.getItemMeta();
			// Each & becomes the § formatting prefix, so "&aName" becomes "§aName"; lore lines get
			// the same treatment below.
			if(name != null)im.setDisplayName(name.replace("&", "§"));
			if(lore != null){
				ArrayList<String> fixedLore = new ArrayList<String>();
				for(String s : lore){
					fixedLore.add(s.replace("&", "§"));
				}
				im.setLore(fixedLore);
			}
		is.setItemMeta(im);
		if(enchantments != null){
			// entries are "<enchantmentId>U<level>", the level is optional
			for(String s : enchantments){
				// An entry "16U3" gives enchantment id 16 at level 3, and "16" alone gives level
				// 1; a part that is not a number throws NumberFormatException.
				String[] parts = s.split("U");
				int level = 1;
				if(parts.length > 1){
					level = Integer.parseInt(parts[1]);
				}
				Enchantment ench = Enchantment.getById(Integer.parseInt(parts[0]));
				// Ids with no matching enchantment are skipped instead of failing.
				if(ench == null) continue;
				// Enchanted books keep enchantments as stored enchantments in their meta, so the
				// meta is read, changed and set back for each entry. Other items get them
				// directly, and addUnsafeEnchantment accepts levels and items the normal checks
				// refuse.
				if(is.getType() == Material.ENCHANTED_BOOK) {
					EnchantmentStorageMeta esm = (EnchantmentStorageMeta) is.getItemMeta();
					esm.addStoredEnchant(ench, level, false);
					is.setItemMeta(esm);
				}else{
					is.addUnsafeEnchantment(ench, level);
				}
			}
		}
		return is;
	}
}
