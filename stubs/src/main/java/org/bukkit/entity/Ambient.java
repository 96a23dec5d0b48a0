// Stand-in for the Bukkit API (not the real project): an ambient creature.
package org.bukkit.entity;

public interface Ambient extends LivingEntity {
}
