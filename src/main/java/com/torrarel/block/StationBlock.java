/*
 * Base of blocks whose block entity comes from a factory passed to the constructor. m_142194_
 * calls that factory with the position and state, the block renders as a model, and use opens a
 * menu when the entity at pos is a MenuProvider. Subclasses pass only the factory, and those that
 * need ticking add their own ticker.
 */
package com.torrarel.block;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

/**
 * A block whose block entity is its menu: use opens that menu with the block's position, as
 * PartBuilderBlock does for the part builder.
 */
public abstract class StationBlock extends BaseEntityBlock
{
    /**
     * Called once for each new block entity, receiving the block's state unchanged, so it must
     * accept any state of the subclass.
     */
    private final BiFunction<BlockPos, BlockState, BlockEntity> blockEntity;

    protected StationBlock(BlockBehaviour.Properties properties, BiFunction<BlockPos, BlockState, BlockEntity> blockEntity)
    {
        super(properties);
        this.blockEntity = blockEntity;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state)
    {
        return blockEntity.apply(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state)
    {
        return RenderShape.MODEL;
    }

    @Override
    @SuppressWarnings("deprecation")
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit)
    {
        if (level.m_7702_(pos) instanceof MenuProvider provider)
        {
            // The screen opens only for a ServerPlayer while f_46443_ is unset.
            // NetworkHooks.openScreen also sends pos to the client, so the client-side menu can
            // find the same block.
            if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer)
            {
                NetworkHooks.openScreen(serverPlayer, provider, pos);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        // Without a MenuProvider at pos, use passes instead of consuming the interaction.
        return InteractionResult.PASS;
    }
}
