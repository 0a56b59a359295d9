// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.SpawnGroupData: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
