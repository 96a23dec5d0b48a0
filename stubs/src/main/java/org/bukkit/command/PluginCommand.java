// Stand-in for the Bukkit API (not the real project): a command a plug-in declares in its plugin.yml.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
	private final Plugin owner;
	private CommandExecutor executor;

	protected PluginCommand(String name, Plugin owner) {
		super(name);
		this.owner = owner;
	}

	// A false answer sends the usage, with <command> replaced by the label, to the sender.
	public boolean execute(CommandSender sender, String commandLabel, String[] args) {
		if (!owner.isEnabled()) return false;
		boolean ok = executor != null && executor.onCommand(sender, this, commandLabel, args);
		if (!ok && getUsage().length() > 0) for (String line : getUsage().replace("<command>", commandLabel).split("\n")) sender.sendMessage(line);
		return ok;
	}

	public void setExecutor(CommandExecutor executor) { this.executor = executor; }
	public CommandExecutor getExecutor() { return executor; }
}
