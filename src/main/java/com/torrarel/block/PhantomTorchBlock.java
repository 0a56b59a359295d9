package com.torrarel.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.TorchBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A standing torch that, besides the usual supports, can also stand on top of
 * blocks in the f_13035_ block tag.
 */
public class PhantomTorchBlock extends TorchBlock
{
    public PhantomTorchBlock(BlockBehaviour.Properties properties, ParticleOptions flameParticle)
    {
        super(properties, flameParticle);
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos)
    {
        // The tag check adds to the usual supports rather than replacing them, and only the block
        // directly below is tested.
        return super.m_7898_(state, level, pos)
                || level.m_8055_(pos.m_7495_()).m_204336_(BlockTags.f_13035_);
    }
}
