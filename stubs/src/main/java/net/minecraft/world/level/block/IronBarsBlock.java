// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.IronBarsBlock: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Bars: a thin post with an arm toward each connected side. */
public class IronBarsBlock extends Block {
    public static final BooleanProperty f_52310_ = BlockStateProperties.f_61369_;
    public static final BooleanProperty f_52312_ = BlockStateProperties.f_61371_;
    private static final VoxelShape POST = Block.m_49796_(7, 0, 7, 9, 16, 9);
    private static final VoxelShape EAST_ARM = Block.m_49796_(9, 0, 7, 16, 16, 9);
    private static final VoxelShape WEST_ARM = Block.m_49796_(0, 0, 7, 7, 16, 9);

    public IronBarsBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_52310_, false).m_61124_(f_52312_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Only east and west flags exist here, so the shape grows at most two arms; Minecraft's
        // bars also carry north, south and waterlogged flags.
        builder.m_61104_(f_52310_, f_52312_);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        VoxelShape shape = POST;
        if (state.m_61143_(f_52310_)) shape = Shapes.m_83110_(shape, EAST_ARM);
        if (state.m_61143_(f_52312_)) shape = Shapes.m_83110_(shape, WEST_ARM);
        return shape;
    }
}
