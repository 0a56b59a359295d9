/*
 * A wall torch that keeps the inherited survival check but also stays when the block behind it is
 * in BlockTags.f_13035_.
 */
package com.torrarel.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** The wall-mounted variant of {@link PhantomTorchBlock}. */
public class PhantomWallTorchBlock extends WallTorchBlock
{
    public PhantomWallTorchBlock(BlockBehaviour.Properties properties, ParticleOptions flameParticle)
    {
        super(properties, flameParticle);
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos)
    {
        // The support checked is one step opposite the state's f_58119_ direction, which is the
        // block the torch hangs on.
        return super.m_7898_(state, level, pos)
                || level.m_8055_(pos.m_121945_(state.m_61143_(f_58119_).m_122424_())).m_204336_(BlockTags.f_13035_);
    }
}
