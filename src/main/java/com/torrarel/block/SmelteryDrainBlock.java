package com.torrarel.block;

import com.torrarel.block.entity.SmelteryDrainBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Smeltery drain: a wall block whose block entity exposes the structure's molten layers and fuel
 * to pipes. Faucets find it by block identity.
 */
public class SmelteryDrainBlock extends Block implements EntityBlock {

    public SmelteryDrainBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SmelteryDrainBlockEntity(pos, state);
    }
}
