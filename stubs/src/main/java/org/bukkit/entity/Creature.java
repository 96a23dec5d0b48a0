// Stand-in for the Bukkit API (not the real project): a creature.
package org.bukkit.entity;

public interface Creature extends LivingEntity {
}
