// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.MobCategory: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, CREATURE, AMBIENT, AXOLOTLS, UNDERGROUND_WATER_CREATURE, WATER_CREATURE, WATER_AMBIENT, MISC
}
