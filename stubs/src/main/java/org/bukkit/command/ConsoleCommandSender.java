// Stand-in for the Bukkit API (not the real project): the server console.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
