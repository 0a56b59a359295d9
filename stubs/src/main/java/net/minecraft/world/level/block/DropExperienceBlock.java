// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.DropExperienceBlock: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** A block (an ore) that drops experience in the given range when mined. */
public class DropExperienceBlock extends Block {
    private final IntProvider xpRange;

    public DropExperienceBlock(BlockBehaviour.Properties properties, IntProvider xpRange) {
        super(properties);
        this.xpRange = xpRange;
    }

    /** A draw from the range, none with Silk Touch. */
    @Override
    public int getExpDrop(BlockState state, LevelReader level, RandomSource random, BlockPos pos, int fortuneLevel, int silkTouchLevel) {
        return silkTouchLevel == 0 ? xpRange.m_214085_(random) : 0;
    }
}
