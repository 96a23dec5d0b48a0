// Stand-in for the Bukkit API (not the real project): who sends a command.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);
	String getName();
	boolean hasPermission(String name);
	boolean isOp();
	void setOp(boolean value);
}
