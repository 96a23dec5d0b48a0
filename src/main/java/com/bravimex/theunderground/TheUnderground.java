/*
 * Starts the plugin: onEnable checks for WorldGuard, loads the settings and stored data from
 * Yamler files, and tries a MySQL connection. It then registers the command, creates the
 * underground world, loads the modules and registers the block and spawn handlers. The static
 * fields hold this shared state for the other classes, so they are only set once onEnable has run.
 * When no more than three spawn locations are stored, it scans chunks of the new world, and only
 * then does it report setup problems to the console.
 */
package com.bravimex.theunderground;

import com.bravimex.theunderground.module.miningmachine.MiningMachineModule;
import com.bravimex.theunderground.module.portal.PortalModule;
import com.bravimex.theunderground.worldgenerator.TheUndergroundGenerator;
import com.bravimex.theunderground.worldgenerator.TheUndergroundWorld;
import com.bravimex.ultimatebungee.mysql.MySQL;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import java.io.File;
import java.util.ArrayList;

import net.cubespace.Yamler.Config.Config;
import net.cubespace.Yamler.Config.InvalidConfigurationException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class for the plugin
 *
 */
public class TheUnderground extends JavaPlugin {
	
	public static Plugin p;
	public static PluginData pData;
	public static PluginConfig pConfig;
	private ArrayList<PluginModule> pluginModules = new ArrayList<PluginModule>();
	/**
	 * Set in onEnable from createWorld and null before that, which the spawn handler checks for.
	 */
	public static World TheUnderground;
	public static MySQL sql;
	
	/**
	 * Starts true and is switched off when the MySQL connection cannot be made.
	 */
	public static boolean sqlEnabled = true;
	public static boolean worldGuard = true;
	
	/**
	 * This method is called when the plugin is enabled
	 */
	public void onEnable(){
		p = this;
		
		Plugin plugin = Bukkit.getPluginManager().getPlugin("WorldGuard");
		// Any plugin under that name that is not a WorldGuardPlugin counts as absent too.
		if(plugin == null || !(plugin instanceof WorldGuardPlugin)) worldGuard = false;
		
		pConfig = loadConfig("pluginConfig", new PluginConfig(), PluginConfig.class);
		try {
			// Saving straight after loading writes every field back, so settings missing from the
			// file appear there with their defaults.
			pConfig.save();
		} catch (InvalidConfigurationException e) {
			e.printStackTrace();
		}
		
		// Any exception from connecting is caught, so a missing database never stops enabling.
		try{
			sql = new MySQL(pConfig.getMySQLHostname(), pConfig.getMySQLDatabase(), pConfig.getMySQLUsername(), pConfig.getMySQLPassword(), pConfig.getMySQLPort());
		}catch(Exception e){
			System.out.print("Could not connect to mysql database... ");
			System.out.print("Portal back from theunderground will now just teleport the player home or to the server spawn. It is recommanded to use mySQL");
			sqlEnabled = false;
		}
		pData = loadConfig("pluginData", new PluginData(), PluginData.class);
		
		this.getCommand("theunderground").setExecutor(new TheUndergroundCommandExecutor());
		
		// The world is loaded before the modules, so that the stored mining machines find it.
		TheUnderground = new TheUndergroundWorld().createWorld();
		
		loadModules();
		
		getServer().getPluginManager().registerEvents(new EventHandlers(), this);
		
		// With more than three stored spawn locations, both the scan and the problem checks below
		// are skipped.
		if (pData.spawnLocations.size() > 3) return;
		System.out.print(ChatColor.RED + "Scanning the world 'TheUnderground', this may take a while");
		for(int x = 20; x < 50; x++){
			// Loads chunks with x and z from 20 to 49 one at a time and unloads everything loaded
			// after each one. Once more than one spawn location is stored, the break only leaves
			// the z loop, so each remaining x still loads chunk (x, 20) before breaking again.
			for(int z = 20; z < 50; z++){
				TheUnderground.loadChunk(x, z);
				if(pData.spawnLocations.size() > 1){
					break;
				}
				for(Chunk c : TheUnderground.getLoadedChunks()){
					TheUnderground.unloadChunk(c);
				}
			}
		}
		if(pData.getSpawnLocations().size() == 0){
			TheUndergroundCommandExecutor.loadWorld(0L);
		}
		
		ArrayList<String> problems = new ArrayList<String>();
		// Dots are removed before comparing, so "2.2.3-SNAPSHOT" becomes "223-SNAPSHOT".
		String version = Bukkit.getPluginManager().getPlugin("Yamler").getDescription().getVersion().replace(".", "");
		if(!version.startsWith("223-SNAPSHOT") && !version.startsWith("23")){
			problems.add("You are not using the recommanded version of yamler, download it here: http://jenkins.cube-space.net/job/Yamler/73/artifact/Yamler-Bukkit/target/Yamler-Bukkit-2.2.3-SNAPSHOT.jar");
		}
		if(pData.spawnLocations.size() == 0) {
			problems.add("Something when wrong while generating the world, you will need to regenerate it");
		}
		if(!(Bukkit.getBukkitVersion().startsWith("1.7.10") || Bukkit.getBukkitVersion().startsWith("1.7.9") || Bukkit.getBukkitVersion().startsWith("1.8"))){
			problems.add("You are using a plugin build recommanded for spigot version 1.7.9 and 1.7.10. The plugin has dedtected that you are using something else");
		}
		if(Bukkit.getPluginManager().getPlugin("Carbon") != null){
			problems.add("Just a little reminder if dont use the lates version of carbon, do it!!");
		}
		if(problems.size() > 0){
			Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "TheUnderground plugin has dedtected a few problems with your setup. THIS NEED TO BE FIXED!");
			for(String s : problems){
				Bukkit.getConsoleSender().sendMessage(ChatColor.RED + " - " + s);
			}
		}
		System.out.print(Bukkit.getBukkitVersion());
	}
	
	/**
	 * A method for getting the 'WorldGuardPlugin'
	 */
	public static WorldGuardPlugin getWorldGuard(){
		Plugin plugin = Bukkit.getPluginManager().getPlugin("WorldGuard");
		if (plugin == null || !(plugin instanceof WorldGuardPlugin)) return null;
		return (WorldGuardPlugin)plugin;
	}
	
	/**
	 * Loads and generates a 'yamler' configuration file
	 */
	public <C extends Config> C loadConfig(String name, Config cfg, Class<C> classFile){
		if(!getDataFolder().exists()) getDataFolder().mkdir();
		File f = new File(getDataFolder() + "/" + name + ".yml");
		// A missing file gets the defaults written first, so the load below always has a file to
		// read.
		if(!f.exists()) {
			try {
				cfg.save(f);
			} catch (InvalidConfigurationException e) {
				e.printStackTrace();
			}
		}
		try {
			cfg.load(f);
			cfg.init();
		} catch (InvalidConfigurationException e) {
			// Enabling stops here, so the defaults are never saved over the file that did not load.
			throw new IllegalStateException("Could not load " + f, e);
		}
		// The cast is unchecked, so cfg must be an instance of classFile, as each call here passes
		// a new object of that class.
		return (C) cfg;
	}
	
	/**
	 * Loads the modules that is enabled in the configuration
	 */
	public void loadModules(){
		// The mining machine module comes before the portal module, and each one is loaded before
		// its events are registered.
		if(pConfig.isEnableMiningMachines()) pluginModules.add(new MiningMachineModule());
		if(pConfig.isEnablePortals()) pluginModules.add(new PortalModule());
		for(PluginModule pm : pluginModules){
			pm.load();
			getServer().getPluginManager().registerEvents(pm, this);
		}
	}
	/**
	 * This method unloads all modules
	 */
	public void disableModules(){
		for(PluginModule pm : pluginModules){
			pm.unload();
		}
	}
	public void onDisable(){
		disableModules();
	}
	/**
	 * Bukkit calls this for worlds set to use this plugin as their generator.
	 */
	public ChunkGenerator getDefaultWorldGenerator(String worldName, String id){
		return new TheUndergroundGenerator();
	}
}
