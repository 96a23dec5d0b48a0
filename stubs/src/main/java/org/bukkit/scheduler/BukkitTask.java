// Stand-in for the Bukkit API (not the real project): a scheduled task.
package org.bukkit.scheduler;

public interface BukkitTask {
	int getTaskId();
	void cancel();
}
