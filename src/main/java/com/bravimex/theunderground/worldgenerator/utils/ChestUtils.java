/*
 * Fills a chest block with a random selection of items from the shared plugin config. If the block
 * is not a chest, nothing happens; otherwise the inventory is cleared first. When the configured
 * item list is empty, it is seeded with a default set and the config is saved. Then a count
 * between the configured minimum and maximum is drawn, and each item is picked at random from the
 * list and put in a random slot.
 */
package com.bravimex.theunderground.worldgenerator.utils;

import com.bravimex.theunderground.CustomItem;
import com.bravimex.theunderground.TheUnderground;

import java.util.ArrayList;
import java.util.Random;

import net.cubespace.Yamler.Config.InvalidConfigurationException;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.enchantments.Enchantment;

public class ChestUtils
{
	// Fill chest
	public static void fillChest(Random random, Block block)
	{
		// Check if is chest
		if(!(block.getState() instanceof Chest)) return;
		
		Chest chest = (Chest) block.getState();
		
		// Clear chest
		chest.getInventory().clear();
		// Add default items when none are configured
			if(TheUnderground.pConfig.getChestItems().size() == 0)
			{
				// Defaults go into the live list from getChestItems, so this branch runs only
				// while that list is empty. Repeating a material with different amounts, as with
				// COAL 8 and COAL 15, makes that material more likely in the uniform draw below.
				TheUnderground.pConfig.getChestItems().add(new CustomItem(Material.DIAMOND_SWORD, 1));
				TheUnderground.pConfig.getChestItems().add(new CustomItem(Material.IRON_CHESTPLATE, 1));
				TheUnderground.pConfig.getChestItems().add(new CustomItem(Material.LEATHER_LEGGINGS, 1));
				TheUnderground.pConfig.getChestItems().add(new CustomItem(Material.MELON_SEEDS, 3));
				TheUnderground.pConfig.getChestItems().add(new CustomItem(Material.IRON_HELMET, 1));
				TheUnderground.pConfig.getChestItems().add(new CustomItem(Material.GOLD_HELMET, 1));
				TheUnderground.pConfig.getChestItems().add(new CustomItem(Material.REDSTONE, 6));
				TheUnderground.pConfig.getChestItems().add(new CustomItem(Material.COAL, 8));
				TheUnderground.pConfig.getChestItems().add(new CustomItem(Material.COAL, 15));
				TheUnderground.pConfig.getChestItems().add(new CustomItem(Material.SULPHUR, 3));
				TheUnderground.pConfig.getChestItems().add(new CustomItem(Material.IRON_BARDING, 1));
				TheUnderground.pConfig.getChestItems().add(new CustomItem(Material.APPLE, 6));
				TheUnderground.pConfig.getChestItems().add(new CustomItem(Material.APPLE, 2));
				
				CustomItem silkTouchBook = new CustomItem(Material.ENCHANTED_BOOK, 1);
				ArrayList<String> silkTouchEnchantments = new ArrayList<String>();
				// The enchantment is stored as its numeric id turned into a string, not as a name.
				silkTouchEnchantments.add(Enchantment.SILK_TOUCH.getId() + "");
				silkTouchBook.setEnchantments(silkTouchEnchantments);
				TheUnderground.pConfig.getChestItems().add(silkTouchBook);
				
				CustomItem arrowDamageBook = new CustomItem(Material.ENCHANTED_BOOK, 1);
				ArrayList<String> arrowDamageEnchantments = new ArrayList<String>();
				arrowDamageEnchantments.add(Enchantment.ARROW_DAMAGE.getId() + "");
				arrowDamageBook.setEnchantments(arrowDamageEnchantments);
				TheUnderground.pConfig.getChestItems().add(arrowDamageBook);
				
				CustomItem digSpeedBook = new CustomItem(Material.ENCHANTED_BOOK, 1);
				ArrayList<String> digSpeedEnchantments = new ArrayList<String>();
				digSpeedEnchantments.add(Enchantment.DIG_SPEED.getId() + "");
				digSpeedBook.setEnchantments(digSpeedEnchantments);
				TheUnderground.pConfig.getChestItems().add(digSpeedBook);
				
				TheUnderground.pConfig.getChestItems().add(new CustomItem(Material.BREAD, 5));
				TheUnderground.pConfig.getChestItems().add(new CustomItem(Material.BREAD, 2));
				
				CustomItem miningMachine = new CustomItem(Material.HOPPER, 1);
				miningMachine.setName("&bMining Machine");
				TheUnderground.pConfig.getChestItems().add(miningMachine);
				
				CustomItem deadMinerPickaxe = new CustomItem(Material.IRON_PICKAXE, 1);
				deadMinerPickaxe.setName("&3The dead miner's pickaxe");
				ArrayList<String> lore = new ArrayList<String>();
				lore.add("&7Be carefull");
				deadMinerPickaxe.setLore(lore);
				TheUnderground.pConfig.getChestItems().add(deadMinerPickaxe);
				
				try
				{
					// On a failed save the stack trace is printed, and the defaults stay in the
					// in-memory list for this run.
					TheUnderground.pConfig.save();
				}
				catch (InvalidConfigurationException e)
				{
					e.printStackTrace();
				}
		    }
		
		// Item count is nextInt(max - min + 1) + min, so min 2 and max 5 give 2 to 5. A max below
		// min makes nextInt throw. The count is drawn once, before the loop.
		int count = random.nextInt((TheUnderground.pConfig.maxChestItems - TheUnderground.pConfig.minChestItems) + 1) + TheUnderground.pConfig.minChestItems;
		for(int x = 0; x < count; x++)
		{
			// The list is never empty here because of the seeding above, so nextInt gets a
			// positive bound and each entry has an equal chance.
			CustomItem chestItem = TheUnderground.pConfig.getChestItems().get(random.nextInt(TheUnderground.pConfig.getChestItems().size()));
			try{
				// Slots are drawn independently, so a repeated slot overwrites the earlier item
				// and the chest can hold fewer than count stacks. Each item is wrapped in its own
				// try, so one failed conversion does not stop the others.
				chest.getInventory().setItem(random.nextInt(chest.getInventory().getSize()), chestItem.toItemStack());
			}catch(Exception e){
				System.out.print("Could not create item off \"" + chestItem.getId() + "\" ");
				e.printStackTrace();
			}
		}
	}
}
