package com.torrarel.block;

import com.torrarel.block.entity.CastingBasinBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** Casting basin: the table's use and fill ticking over a basin block entity, which holds no cast. */
public class CastingBasinBlock extends CastingTableBlock {

    public CastingBasinBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new CastingBasinBlockEntity(pos, state);
    }
}
