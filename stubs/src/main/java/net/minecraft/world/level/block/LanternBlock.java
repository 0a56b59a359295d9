// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.LanternBlock: plain replacement so torrarel builds and runs here.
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

/** A lantern standing on a block or, with HANGING, hanging from the one above. */
public class LanternBlock extends Block {
    public static final BooleanProperty f_153459_ = BlockStateProperties.f_61435_;
    private static final VoxelShape STANDING = Shapes.m_83110_(Block.m_49796_(5, 0, 5, 11, 7, 11), Block.m_49796_(6, 7, 6, 10, 9, 10));
    private static final VoxelShape HANGING = Shapes.m_83110_(Block.m_49796_(5, 1, 5, 11, 8, 11), Block.m_49796_(6, 8, 6, 10, 10, 10));

    public LanternBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_153459_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Only HANGING exists here; Minecraft's lantern also has a waterlogged flag and breaks
        // when its support goes, which this class does not check.
        builder.m_61104_(f_153459_);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return state.m_61143_(f_153459_) ? HANGING : STANDING;
    }
}
