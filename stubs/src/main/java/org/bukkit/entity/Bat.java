// Stand-in for the Bukkit API (not the real project): a bat.
package org.bukkit.entity;

public interface Bat extends Ambient {
}
