// Stand-in for Yamler (not the real project): the plug-in that makes Yamler's Config available.
package net.cubespace.Yamler;

import org.bukkit.plugin.java.JavaPlugin;

public class YamlerPlugin extends JavaPlugin {
}
