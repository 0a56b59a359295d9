package com.torrarel.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A temporary bridge segment. When placed it schedules a tick, and on that tick
 * it emits a few particles and replaces itself with air.
 */
public class PhantomBridgeBlock extends Block
{
    /** How long a bridge segment lives before it fades out. */
    public static final int LIFETIME = 300; // 15 seconds

    public PhantomBridgeBlock(BlockBehaviour.Properties properties)
    {
        super(properties);
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston)
    {
        super.m_6807_(state, level, pos, oldState, movedByPiston);
        // Scheduled only on the server and only when the previous state was a different block, so
        // setting a bridge over a bridge does not queue a second fade.
        if (!level.f_46443_ && !oldState.m_60713_(this))
        {
            // Lifetime is 300 plus 0 to 19 ticks, so a row of segments laid together fades out
            // staggered rather than all on one tick.
            level.m_186460_(pos, this, LIFETIME + level.f_46441_.m_188503_(20));
        }
    }

    @Override
    public boolean m_6104_(BlockState state, BlockState adjacent, Direction side)
    {
        // Faces between two bridge segments are not drawn, so adjoining segments read as one
        // surface.
        return adjacent.m_60713_(this) || super.m_6104_(state, adjacent, side);
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos)
    {
        return true;
    }

    /** Full shade brightness, so neighbouring faces are not darkened by this block. */
    @Override
    public float m_7749_(BlockState state, BlockGetter level, BlockPos pos)
    {
        return 1.0F;
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random)
    {
        // Puff of particles, then leave nothing behind.
        level.m_8767_(ParticleTypes.f_123810_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.8, pos.m_123343_() + 0.5, 2, 0.3, 0.1, 0.3, 0.01);
        // Flag 3 notifies neighbours and sends the change to clients.
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }
}
