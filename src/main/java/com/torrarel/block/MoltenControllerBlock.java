/*
 * Shared base of the smeltery and alloy mixer controllers. It adds FACING to the state, defaulting
 * to NORTH and set at placement to ctx.m_8125_() passed through m_122424_. On each m_214162_ call
 * it draws front and ambient effects through ForgeFx when the block entity is a MoltenTank.
 * Subclasses pass only their block entity factory, which StationBlock uses, and add their own
 * server ticker.
 */
package com.torrarel.block;

import com.torrarel.fx.ForgeFx;
import com.torrarel.smeltery.MoltenTank;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * Front block of a molten multiblock. FACING points out of the structure, towards the player who
 * placed it; the block entity scans the structure in the opposite direction.
 */
public abstract class MoltenControllerBlock extends StationBlock
{
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    protected MoltenControllerBlock(BlockBehaviour.Properties properties, BiFunction<BlockPos, BlockState, BlockEntity> blockEntity)
    {
        super(properties, blockEntity);
        // The state definition already holds FACING here, because m_7926_ below registers it;
        // placement then replaces the NORTH default.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder)
    {
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx)
    {
        return this.m_49966_().m_61124_(FACING, ctx.m_8125_().m_122424_());
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random)
    {
        // Nothing is drawn unless a MoltenTank is present. The front effect is given the tank's
        // isFormed() and the facing, while moltenAmbient runs whether or not the tank is formed.
        if (level.m_7702_(pos) instanceof MoltenTank tank)
        {
            ForgeFx.controllerFront(level, pos, state.m_61143_(FACING), random, tank.isFormed());
            ForgeFx.moltenAmbient(level, tank, random);
        }
    }
}
