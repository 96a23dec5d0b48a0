// Stand-in for the Bukkit API (not the real project): a skeleton.
package org.bukkit.entity;

public interface Skeleton extends Monster {
}
