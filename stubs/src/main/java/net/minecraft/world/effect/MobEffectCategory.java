// Stand-in for Minecraft 1.20.1 net.minecraft.world.effect.MobEffectCategory: plain replacement so torrarel builds and runs here.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL, HARMFUL, NEUTRAL
}
