/*
 * Handles the /theunderground command and rebuilds the TheUnderground world. onCommand picks a
 * branch from the first argument. Both reset and regenerate clear the fossil, chunk and spawn data
 * in TheUnderground.pData, drop mining machines located in that world, move its players out and
 * call startMaintenance with a seed. startMaintenance unloads the world, copies its folder to
 * CopyOfTheUnderground, deletes it, resets spawn, portal and machine data, saves and calls
 * loadWorld. loadWorld creates the world again, loads chunks until spawn locations exist and saves
 * pData once more.
 */
package com.bravimex.theunderground;

import com.bravimex.theunderground.module.miningmachine.MiningMachineData;
import com.bravimex.theunderground.module.miningmachine.MiningMachineModule;
import com.bravimex.theunderground.worldgenerator.TheUndergroundWorld;
import com.bravimex.theunderground.worldgenerator.blockpopulators.WorldUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import net.cubespace.Yamler.Config.InvalidConfigurationException;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TheUndergroundCommandExecutor implements CommandExecutor {
	
	
	public static boolean blockLogin = false;
	
	/**
	 * Subcommand names are matched case-insensitively; unknown subcommands, and the branches that
	 * do not return early, end at the final return false.
	 */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		
		if(args.length == 0) {
			
			// Players also get the material name of the item they hold, sent before the help text.
			if(sender instanceof Player) {
				Player p = (Player) sender;
				p.sendMessage(p.getItemInHand().getType().toString());
			}
			
			sender.sendMessage("§7----- TheUnderground help menu -----");
			sender.sendMessage("§7- /theunderground reset (<seed>). This will reset TheUnderground world.");
			sender.sendMessage("§7- /theunderground regenerate. This will regenerate TheUnderground world with the same seed.");
			sender.sendMessage("§7- /theunderground getseed. This will send you a message with the seed to TheUnderground.");
			sender.sendMessage("§7- /theunderground getmachine. Get the mining machine in your inventory");
			sender.sendMessage("§7- /theunderground givemachine <player>. Get the mining machine in your inventory");
		} else {
			if(args[0].equalsIgnoreCase("reset")) {
				World w = Bukkit.getWorld("TheUnderground");
			
				if(w == null) {
					sender.sendMessage("§cThe world does not exsist!");
					return true;
				}
				
				// A seed of 0 means none was given, and loadWorld then uses the no-seed
				// TheUndergroundWorld constructor. It is read before anything is cleared.
				long s = 0;
				
				// A seed is read only when exactly two arguments are given, so extra arguments
				// fall back to seed 0.
				if(args.length == 2) {
					try {
						s = Long.parseLong(args[1]);
					} catch (NumberFormatException e) {
						sender.sendMessage("§cThe seed must be a number!");
						return true;
					}
				}
				
				TheUnderground.pData.fosils = new ArrayList<>();
				TheUnderground.pData.spawnLocation = null;
				TheUnderground.pData.chunkData = new ArrayList<>();
				
				// The loop walks a clone so that removing from the real list does not break the
				// iteration; the cast is needed because clone returns Object.
				for(MiningMachineData d : (ArrayList<MiningMachineData>) TheUnderground.pData.miningMachines.clone()) {
					Location loc = StringUtils.stringToLocation(d.getLocation());
					// Machines whose location string parses to null are kept.
					if (loc != null && w.equals(loc.getWorld())) TheUnderground.pData.miningMachines.remove(d);
				}
				
				try {
					TheUnderground.pData.save();
				} catch (InvalidConfigurationException e) {
					e.printStackTrace();
				}
			
				for(Player p : Bukkit.getOnlinePlayers()) {
					// Players are moved to the spawn of the first loaded world so that none remain
					// in TheUnderground when startMaintenance unloads it.
					if(p.getWorld().equals(w)) p.teleport(Bukkit.getWorlds().get(0).getSpawnLocation());
				}
				
				sender.sendMessage("§c***************************WARNING***************************");
				sender.sendMessage("§cThe plugin will need genererate the new world");
				sender.sendMessage("§c");
				sender.sendMessage("§cEXPECT LAG/FREEZE for the next seconds!");
				sender.sendMessage("§c**************************************************************");
				
				
				startMaintenance(sender, s);
						
				return true;
			} else
				
			if(args[0].equalsIgnoreCase("getseed")) {
				World w = Bukkit.getWorld("TheUnderground");
				
				if(w == null) {
					sender.sendMessage("§cThe world does not exsist!");
					return true;
				}
				
				sender.sendMessage("§bThe seed for the world 'TheUnderground is: " + w.getSeed());
				
				return true;
			} else
				
			if(args[0].equalsIgnoreCase("getmachine")) {
				
				// Nothing is given when the sender is the console or the machine item has not been
				// set.
				if(MiningMachineModule.miningMachine != null && sender instanceof Player)
					
					((Player) sender).getInventory().addItem(MiningMachineModule.miningMachine);
				
				
			} else if(args[0].equalsIgnoreCase("givemachine")) {
				
				// Returning false here, as at the method's end, reports the command as misused.
				if(args.length < 2)
					return false;
				
				Player p = Bukkit.getPlayer(args[1]);
				
				if(p != null)
					p.getInventory().addItem(MiningMachineModule.miningMachine);
				
			} else if(args[0].equalsIgnoreCase("goto")) {
				
				if(sender instanceof Player)
					((Player) sender).teleport(StringUtils.stringToLocation(TheUnderground.pData.spawnLocation));
				
			} else if(args[0].equalsIgnoreCase("regenerate")) {
				World w = Bukkit.getWorld("TheUnderground");
				
				if(w == null) {
					sender.sendMessage("§cThe world does not exsist!");
					return true;
				}
				
				TheUnderground.pData.fosils = new ArrayList<>();
				TheUnderground.pData.spawnLocation = null;
				TheUnderground.pData.chunkData = new ArrayList<>();
				
				for(MiningMachineData d : (ArrayList<MiningMachineData>) TheUnderground.pData.miningMachines.clone()) {
					Location loc = StringUtils.stringToLocation(d.getLocation());
					if (loc != null && w.equals(loc.getWorld())) TheUnderground.pData.miningMachines.remove(d);
				}
			
				for(Player p : Bukkit.getOnlinePlayers()) {
					if(p.getWorld().equals(w)) p.teleport(Bukkit.getWorlds().get(0).getSpawnLocation());
				}
				
				sender.sendMessage("§c***************************WARNING***************************");
				sender.sendMessage("§cThe plugin will need genererate new world!");
				sender.sendMessage("§c");
				sender.sendMessage("§cEXPECT LAG/FREEZE for the next seconds!");
				sender.sendMessage("§c**************************************************************");
				
				
			 	// Unlike reset, this reuses the current world's seed and does not save before
			 	// startMaintenance, which saves later anyway.
			 	startMaintenance(sender, w.getSeed());
						
				return true;
			}
		}

		
		
		return false;
	}
	
	/**
	 * When TheUnderground is not loaded, the backup and delete steps are skipped, but the data
	 * reset and world load still run. A null sender is allowed and only suppresses messages.
	 */
	public static void startMaintenance(CommandSender sender, long seed)  {
		World w  = Bukkit.getWorld("TheUnderground");
		
		if(w != null) {
			// The second argument saves the world's chunks before unloading, so the copy made
			// below holds the latest state.
			Bukkit.unloadWorld(w, true);
			try {
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// The folder is taken from the unloaded World object; any literal "\." sequence in the
			// path is removed.
			File f = new File(w.getWorldFolder().getAbsolutePath().replace("\\.", ""));
			File f2 = new File(System.getProperty("user.dir") + File.separator + "CopyOfTheUnderground");
			
			try {
				WorldUtils.copyFolder(f, f2);
			} catch (IOException e) {

				e.printStackTrace();
				// Without a backup the old world is not deleted: it is loaded again as it was.
				if(sender != null)
					sender.sendMessage("§cThe backup of the old world failed, so the old world was kept!");
				// This reloads with the old world's seed without clearing spawn or portal data
				// first.
				loadWorld(w.getSeed());
				return;
			}
		
			try {
				Thread.sleep(500);

				// Delete failures are only printed, and the method still goes on to reset data and
				// load the world.
				WorldUtils.delete(f);
			} catch (Exception e) {
				e.printStackTrace();
			}

			
			if(sender != null)
				sender.sendMessage("§7A backup of the old world 'TheUnderground' can be found at " + f2.getAbsolutePath());
		
			for(Player p : Bukkit.getOnlinePlayers()) {
				if(p.getWorld().equals(w)) p.teleport(Bukkit.getWorlds().get(0).getSpawnLocation());
			}
			
		}
	
		
		// Spawn locations are emptied here, so the chunk search in loadWorld starts from an empty
		// list.
		TheUnderground.pData.setSpawnLocations(new ArrayList<>());
		TheUnderground.pData.setPortalData(new HashMap<>());
		

		
		// When machines are limited to TheUnderground, or the world was not loaded, every machine
		// is dropped; otherwise only those located in the old world are.
		if(!TheUnderground.pConfig.isEnableMiningMachineOnlyInTheUnderground() && w != null) {
			ArrayList<MiningMachineData> machines = new ArrayList<MiningMachineData>();

			for(MiningMachineData mmd : TheUnderground.pData.getMiningMachines()) {
				if(!StringUtils.stringToLocation(mmd.getLocation()).getWorld().equals(w))
					machines.add(mmd);
			}
			
			TheUnderground.pData.setMiningMachines(machines);
		} else {
			TheUnderground.pData.setMiningMachines(new ArrayList<MiningMachineData>());

		}
		
		try {
			TheUnderground.pData.save();
		} catch (InvalidConfigurationException e) {
			e.printStackTrace();
		}

		loadWorld(seed);
		
		if(sender != null)
			sender.sendMessage("§aThe world was successfully loaded!");
	}
	
	
	public static void loadWorld(long seed) { 
		// A seed of 0 selects the no-seed constructor.
		if(seed == 0) {
			TheUnderground.TheUnderground = new TheUndergroundWorld().createWorld();

		} else {
			TheUnderground.TheUnderground = new TheUndergroundWorld(seed).createWorld();

		}
		
		// Chunks (20..99, 20..99) are loaded one at a time until spawnLocations is non-empty. The
		// break leaves only the inner loop, so each later x still loads chunk (x, 20) before all
		// loaded chunks are unloaded. Example: with the list already filled, x=20 loads (20,20),
		// breaks and unloads, giving 80 loads in all; with the list staying empty, up to 6400
		// loads.
		for(int x = 20; x < 100; x++) {
			for(int z = 20; z < 100; z++) {
				TheUnderground.TheUnderground.loadChunk(x, z);
				
				if(TheUnderground.pData.spawnLocations.size() > 0)
					break;
				
				TheUnderground.TheUnderground.unloadChunk(x, z);
			}
			
			for(Chunk c : TheUnderground.TheUnderground.getLoadedChunks()) {
				TheUnderground.TheUnderground.unloadChunk(c);
			}
		}

		
		// Only the chunks that hold the recorded spawn locations stay loaded afterwards.
		for(String s : TheUnderground.pData.getSpawnLocations()) {
			StringUtils.stringToLocation(s).getChunk().load();
		}

		
		
		try {
			TheUnderground.pData.save();
		} catch (InvalidConfigurationException e) {
			e.printStackTrace();
		}
	}

}
