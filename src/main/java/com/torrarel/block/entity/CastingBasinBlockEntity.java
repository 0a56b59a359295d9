package com.torrarel.block.entity;

import com.torrarel.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The Casting Basin — same protocol as
 * {@link CastingTableBlockEntity}, different geometry and cooling
 * duration (see {@link CastingContainerBlockEntity}).
 */
public class CastingBasinBlockEntity extends CastingContainerBlockEntity {

    public CastingBasinBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CASTING_BASIN.get(), pos, state);
    }

    /**
     * The liquid surface spans 0.125 to 0.625 of the block height, inset 0.125 from each side.
     */
    @Override
    public double getFillMinY() {
        return 0.125;
    }

    @Override
    public double getFillMaxY() {
        return 0.625;
    }

    @Override
    public double getFillInsetXZ() {
        return 0.125;
    }

    /**
     * 140 ticks is 7 seconds, going by getHotSecondsRemaining's 20 ticks per second.
     */
    @Override
    public int getCoolDurationTicks() {
        return 140;
    }
}
