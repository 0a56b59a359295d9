// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.levelgen.feature.Feature: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

/** A placeable piece of world content; the host places one through place(...). */
public abstract class Feature<FC extends FeatureConfiguration> {
    private final Codec<FC> configCodec;

    public Feature(Codec<FC> configCodec) {
        this.configCodec = configCodec;
    }

    public abstract boolean m_142674_(FeaturePlaceContext<FC> context);

    /** Host: places the feature with its configuration at origin. */
    public boolean place(FC config, WorldGenLevel level, RandomSource random, BlockPos origin) {
        return m_142674_(new FeaturePlaceContext<>(level, random, origin, config));
    }
}
