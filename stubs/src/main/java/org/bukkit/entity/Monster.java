// Stand-in for the Bukkit API (not the real project): a hostile creature.
package org.bukkit.entity;

public interface Monster extends Creature {
}
