// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.TorchBlock: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A standing torch: needs a block below that supports its centre. */
public class TorchBlock extends Block {
    private static final VoxelShape AABB = Block.m_49796_(6.0, 0.0, 6.0, 10.0, 10.0, 10.0);
    private final ParticleOptions flameParticle;

    public TorchBlock(BlockBehaviour.Properties properties, ParticleOptions flameParticle) {
        super(properties);
        // The particle is stored but never shown, since this class declares no animation tick,
        // unlike Minecraft's torch, which emits flame and smoke.
        this.flameParticle = flameParticle;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return AABB;
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction dir, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return dir == Direction.DOWN && !m_7898_(state, level, pos) ? Blocks.f_50016_.m_49966_() : super.m_7417_(state, dir, neighborState, level, pos, neighborPos);
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        return Block.m_49863_(level, pos.m_7495_(), Direction.UP);
    }
}
