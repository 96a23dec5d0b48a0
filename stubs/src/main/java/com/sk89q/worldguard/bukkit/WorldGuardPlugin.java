// Stand-in for WorldGuard (not the real project): answers as WorldGuard with no regions does.
package com.sk89q.worldguard.bukkit;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin {
	public boolean canBuild(Player player, Block block) {
		return true;
	}
}
