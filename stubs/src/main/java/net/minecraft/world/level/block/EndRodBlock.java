// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.EndRodBlock: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A thin rod lying along the axis of its FACING. */
public class EndRodBlock extends Block {
    public static final DirectionProperty f_52588_ = BlockStateProperties.f_61372_;
    private static final VoxelShape Y_AXIS = Block.m_49796_(6, 0, 6, 10, 16, 10);
    private static final VoxelShape Z_AXIS = Block.m_49796_(6, 6, 0, 10, 10, 16);
    private static final VoxelShape X_AXIS = Block.m_49796_(0, 6, 6, 16, 10, 10);

    public EndRodBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // With no placement override, every placed rod gets this UP default; Minecraft's end rod
        // instead points out from the face it was placed against.
        m_49959_(f_49792_.m_61090_().m_61124_(f_52588_, Direction.UP));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_52588_);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return switch (state.m_61143_(f_52588_)) {
            case UP, DOWN -> Y_AXIS;
            case NORTH, SOUTH -> Z_AXIS;
            case WEST, EAST -> X_AXIS;
        };
    }
}
