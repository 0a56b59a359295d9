// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.BushBlock: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.PlantType;

/** A plant that needs suitable ground below and breaks when it can no longer stay. */
public class BushBlock extends Block {
    public BushBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** Whether the plant may stand on the given ground state. */
    protected boolean m_6266_(BlockState ground, BlockGetter level, BlockPos pos) {
        return ground.m_60713_(Blocks.f_50440_) || ground.m_60713_(Blocks.f_50493_) || ground.m_60713_(Blocks.f_50546_)
                || ground.m_60713_(Blocks.f_152549_) || ground.m_60713_(Blocks.f_50093_);
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        return m_6266_(level.m_8055_(below), level, below);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction dir, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return !state.m_60710_(level, pos) ? Blocks.f_50016_.m_49966_() : super.m_7417_(state, dir, neighborState, level, pos, neighborPos);
    }

    /** Forge: which kind of plant this is, for soils that accept only some kinds. */
    public PlantType getPlantType(BlockGetter level, BlockPos pos) {
        return PlantType.get("plains");
    }
}
