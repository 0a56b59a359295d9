/*
 * Controller block of the smeltery multiblock. It takes FACING, placement and molten effects from
 * MoltenControllerBlock, creates a SmelteryControllerBlockEntity through the factory it passes up,
 * and supplies SmelteryControllerBlockEntity::serverTick as its ticker.
 */
package com.torrarel.block;

import com.torrarel.block.entity.SmelteryControllerBlockEntity;
import com.torrarel.registry.ModBlockEntities;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class SmelteryControllerBlock extends MoltenControllerBlock
{
    public SmelteryControllerBlock(BlockBehaviour.Properties properties)
    {
        super(properties, SmelteryControllerBlockEntity::new);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type)
    {
        // With the level's f_46443_ flag set, no ticker is returned. Otherwise m_152132_ hands out
        // serverTick only when type is the registered SMELTERY_CONTROLLER type.
        return level.f_46443_ ? null : m_152132_(type, ModBlockEntities.SMELTERY_CONTROLLER.get(), SmelteryControllerBlockEntity::serverTick);
    }
}
