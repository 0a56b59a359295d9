// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.levelgen.feature.configurations;

import com.mojang.serialization.Codec;

public class NoneFeatureConfiguration implements FeatureConfiguration {
    public static final NoneFeatureConfiguration f_67816_ = new NoneFeatureConfiguration();
    public static final Codec<NoneFeatureConfiguration> f_67815_ = Codec.unit(f_67816_);
}
