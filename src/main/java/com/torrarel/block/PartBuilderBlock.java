/*
 * A table-shaped block backed by PartBuilderBlockEntity: each placed block gets its own entity, is
 * drawn from its model, uses the fixed outline in SHAPE, and on use asks Forge to open the
 * entity's screen for a ServerPlayer.
 */
package com.torrarel.block;

import com.torrarel.block.entity.PartBuilderBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

public class PartBuilderBlock extends BaseEntityBlock
{
    /**
     * Four 3×3 corner legs, inset one unit from the edges, rise from 0 to 10 and carry a full
     * 16×16 slab from 10 to 13; the shape is built once and shared by every state.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            Block.m_49796_(1, 0, 1, 4, 10, 4),
            Block.m_49796_(12, 0, 1, 15, 10, 4),
            Block.m_49796_(1, 0, 12, 4, 10, 15),
            Block.m_49796_(12, 0, 12, 15, 10, 15),
            Block.m_49796_(0, 10, 0, 16, 13, 16)).m_83296_();

    public PartBuilderBlock(BlockBehaviour.Properties properties)
    {
        super(properties);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state)
    {
        return new PartBuilderBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state)
    {
        return RenderShape.MODEL;
    }

    @Override
    @SuppressWarnings("deprecation")
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context)
    {
        return SHAPE;
    }

    @Override
    @SuppressWarnings("deprecation")
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit)
    {
        // The screen opens only when the entity at pos is a PartBuilderBlockEntity; any other
        // entity, or none, falls through to PASS so other handling can run.
        if (level.m_7702_(pos) instanceof PartBuilderBlockEntity builder)
        {
            if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer)
            {
                // The builder entity serves as the screen provider, and pos is sent with the
                // request so the other side can find the same block.
                NetworkHooks.openScreen(serverPlayer, builder, pos);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        return InteractionResult.PASS;
    }
}
