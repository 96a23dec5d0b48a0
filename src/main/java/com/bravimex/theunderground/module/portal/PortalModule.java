/*
 * Event listeners that keep vanilla portals out of the underground world and connect custom frames
 * to it. Right-clicking an unlit frame with flint and steel or a FIREBALL item turns its portal
 * blocks into ENDER_PORTAL and gives each chunk of the frame a random spawn location. Entering a
 * lit frame saves the player's entry spot to the database and teleports them to the location
 * mapped to the frame's first chunk. Leaving from inside the underground world returns them near
 * that saved spot, or to their bed or the first world's spawn. Left-clicking a lit frame removes
 * its ENDER_PORTAL blocks and chunk mappings; mappings are keyed "chunkX:chunkZ".
 */
package com.bravimex.theunderground.module.portal;

import com.bravimex.theunderground.PluginModule;
import com.bravimex.theunderground.PluginUtils;
import com.bravimex.theunderground.StringUtils;
import com.bravimex.theunderground.TheUnderground;
import com.bravimex.theunderground.module.miningmachine.ParticleEffect;
import com.bravimex.ultimatebungee.mysql.MySQLUtils;
import com.bravimex.ultimatebungee.mysql.PlayerData;

import java.util.Random;

import net.cubespace.Yamler.Config.InvalidConfigurationException;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.world.PortalCreateEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class PortalModule implements PluginModule {
	
	@Override
	public void load() {
	}

	@Override
	public void unload() {	
	}
	
	@EventHandler
	public void onPortalCreateEvent(PortalCreateEvent e){
		
		// Refreshes the shared world reference on every event, so it is null while the world is
		// not loaded.
		TheUnderground.TheUnderground = Bukkit.getWorld("TheUnderground");
		
		if(Bukkit.getWorld("TheUnderground") == null){
			return;
		}
		
		if(!e.getWorld().getUID().equals(Bukkit.getWorld("TheUnderground").getUID())){
			return;
		}

		// Every portal the game tries to create in the underground world is cancelled, whatever
		// kind it is.
		e.setCancelled(true);
	}
	
	@EventHandler
	public void onPlayerPortalEvent(PlayerPortalEvent e){
		
		TheUnderground.TheUnderground = Bukkit.getWorld("TheUnderground");
		
		// Any portal use inside the underground world is cancelled, and only standing in an
		// ENDER_PORTAL block leads back out.
		if(Bukkit.getWorld("TheUnderground") != null && e.getFrom().getWorld().getUID().equals(Bukkit.getWorld("TheUnderground").getUID())){

			e.setCancelled(true);
			
			if(e.getFrom().getBlock().getType() != Material.ENDER_PORTAL){
				return;
			}
			
			PlayerData pd = MySQLUtils.getPlayerData(e.getPlayer().getUniqueId());
			
			if(pd != null){
			
				Location l = StringUtils.stringToLocation(pd.getFromPortal());
				
				if(l.getBlock().getType() == Material.ENDER_PORTAL){
					
					// The loops run from -r to r - 1, so the search is a 6x6x6 cube that is not
					// centred: with l at x = 10, x runs 7 to 12.
					int r = 3;
					
					for(int x = l.getBlockX() - r; x < l.getBlockX() + r; x++){
						for(int y = l.getBlockY() - r; y < l.getBlockY() + r; y++){
							for(int z = l.getBlockZ() - r; z < l.getBlockZ() + r; z++){
								
								Block b = new Location(l.getWorld(), x, y, z).getBlock();
								
								// Takes the first spot in loop order that is air, has air above
								// and has a floor below that is neither air nor lava; pitch 90
								// makes the player look straight down.
								if(b.getType() == Material.AIR){
									
									if(b.getRelative(BlockFace.UP).getType() != Material.AIR){
										continue;
									}
									
									if(b.getRelative(BlockFace.DOWN).getType() == Material.AIR || b.getRelative(BlockFace.DOWN).getType() == Material.LAVA){
										continue;
									}
									
									Location to = b.getLocation();
									to.setPitch(90f);
									e.getPlayer().teleport(to);
									
									return;
									
								}
								
							}
						}
					}
					
				}
				
			}
			
			// Reached when there is no saved data, the saved portal is no longer lit, or the cube
			// has no free spot.
			if(e.getPlayer().getBedSpawnLocation() != null){
				
				e.getPlayer().teleport(e.getPlayer().getBedSpawnLocation());
				
			}else{

				e.getPlayer().teleport(Bukkit.getWorlds().get(0).getSpawnLocation());
				
			}
			
			return;
		}
		
		// Outside the underground world, a new PortalCheck reloads the materials from config, and
		// isPortal switches to ENDER_PORTAL because the player is standing in one.
		PortalCheck portalCheck = new PortalCheck();
		
		if(!portalCheck.isPortal(e.getFrom().getBlock())){
			return;
		}
		
		e.setCancelled(true);
		
		PlayerData pd = new PlayerData();
		pd.setFromPortal(StringUtils.locationToString(e.getFrom()));
		MySQLUtils.savePlayerData(pd, e.getPlayer().getUniqueId());
		
		// Mapping the chunks before the lookup below means a lit frame with no stored mapping
		// still gets one, as long as spawn locations exist.
		saveChunkData(portalCheck);
		
		// The destination comes from the chunk of the first block the fill added, even when the
		// frame spans several chunks with different mappings.
		Chunk c = portalCheck.getChunks().get(0);
		Location l = StringUtils.stringToLocation(TheUnderground.pData.getPortalData().get(c.getX() + ":" + c.getZ()));
		
		if(l == null){
			e.getPlayer().sendMessage("\u00a7cTell your server admins to read the startup log, something is wrong with the underground world. Your error message:");
			e.getPlayer().sendMessage("\u00a74 - Can't determinate where to send you");
			return;
		}
		
		e.getPlayer().teleport(l);

	}
	
	@EventHandler
	public void onPlayerInteractEvent(PlayerInteractEvent e) throws Exception{
		
		if(e.getClickedBlock() == null){
			return;
		}
		
		// Left-clicking a lit frame's ENDER_PORTAL or surrounding block tears it down.
		if(e.getClickedBlock().getType() == Material.ENDER_PORTAL || e.getClickedBlock().getType() == Material.getMaterial(TheUnderground.pConfig.surroundingBlock)){
			
			if(e.getAction() != Action.LEFT_CLICK_BLOCK){
				return;
			}

			// Exceptions from the WorldGuard check are ignored, so if the check throws, the break
			// goes ahead.
			try{
				if(TheUnderground.worldGuard){
					if(!TheUnderground.getWorldGuard().canBuild(e.getPlayer(), e.getClickedBlock())){
						return;
					}
				}
			}catch(Exception ex){}
			
			PortalCheck portalCheck = new PortalCheck();
			// The lit frame holds ENDER_PORTAL blocks instead of the configured portal block, so
			// the 12-portal count has to look for those.
			portalCheck.setPortalMaterial(Material.ENDER_PORTAL);
			
			if(!portalCheck.isPortal(e.getClickedBlock())){
				return;
			}
			
			
			for(Block b : portalCheck.getBlocks()){
				
				if(b.getType() == Material.ENDER_PORTAL){
					b.breakNaturally(new ItemStack(Material.AIR));
				}
				
			}
			
			// Removing the mapping of every chunk the frame touched means relighting it later
			// draws a new random destination.
			for(Chunk c : portalCheck.getChunks()){
				
				if(TheUnderground.pData.getPortalData().containsKey(c.getX() + ":" + c.getZ())){
					TheUnderground.pData.portalData.remove(c.getX() + ":" + c.getZ());
				}
				
			}
			
			try {
				TheUnderground.pData.save();
			} catch (InvalidConfigurationException ex) {
				ex.printStackTrace();
			}
			
		}
		
		if(e.getClickedBlock().getType() == Material.getMaterial(TheUnderground.pConfig.portalBlock) && e.getPlayer().getItemInHand() != null){
			
			if(!(e.getPlayer().getItemInHand().getType() == Material.FLINT_AND_STEEL || e.getPlayer().getItemInHand().getType() == Material.FIREBALL)){
				return;
			}
			
			if(e.getAction() != Action.RIGHT_CLICK_BLOCK){
				return;
			}
			
			PortalCheck portalCheck = new PortalCheck();
			
			// The frame shape is checked before build rights, so clicks on anything that is not a
			// full frame skip WorldGuard entirely.
			if(!portalCheck.isPortal(e.getClickedBlock())){
				return;
			}

			try{
				if(TheUnderground.worldGuard){
					if(!TheUnderground.getWorldGuard().canBuild(e.getPlayer(), e.getClickedBlock())){
						return;
					}
				}
			}catch(Exception ex){}
			
			
			for(Block b : portalCheck.getBlocks()){
				b.getWorld().playEffect(b.getLocation(), Effect.STEP_SOUND, b.getType());
				ParticleEffect.SMOKE_LARGE.display(new Vector(0, 0.3f, 0), 0.1f, PluginUtils.getBlockCenter(b), 100);
				// The portal material here is the one the constructor just loaded from config, so
				// only those blocks are swapped and the surrounding blocks stay.
				if(b.getType() == PortalCheck.portalMaterial){
					b.setType(Material.ENDER_PORTAL);
				}
			}
			
			saveChunkData(portalCheck);
			
		}
		
	}
	
	/**
	 * Gives each chunk that has no mapping yet a randomly picked spawn location, and keeps
	 * mappings that already exist. With five spawn locations and a frame over two chunks, each
	 * chunk draws an index 0 to 4 on its own, so they may differ. With an empty spawn list it
	 * returns before saving, and nothing is written.
	 */
	private void saveChunkData(PortalCheck portalCheck){
		
		for(Chunk c : portalCheck.getChunks()){
			
			if(!TheUnderground.pData.getPortalData().containsKey(c.getX() + ":" + c.getZ())){
				
				if(TheUnderground.pData.getSpawnLocations().size() == 0){
					return;
				}
				
				int x = new Random().nextInt(TheUnderground.pData.getSpawnLocations().size());
				
				TheUnderground.pData.portalData.put(c.getX() + ":" + c.getZ(), TheUnderground.pData.getSpawnLocations().get(x));
				
			}
			
		}

		try {
			TheUnderground.pData.save();
		} catch (InvalidConfigurationException ex) {
			ex.printStackTrace();
		}
		
	}

}
