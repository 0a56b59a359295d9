// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.monster.Enemy: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.monster;

/** Marks hostile creatures. */
public interface Enemy {
}
