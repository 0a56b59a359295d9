// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.levelgen.feature.configurations;

public interface FeatureConfiguration {
}
