// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.VineBlock: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.block;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** A vine with one flag per face it clings to (up and the four sides). */
public class VineBlock extends Block {
    private static final BooleanProperty UP = BlockStateProperties.f_61366_;
    private static final BooleanProperty NORTH = BlockStateProperties.f_61368_;
    private static final BooleanProperty EAST = BlockStateProperties.f_61369_;
    private static final BooleanProperty SOUTH = BlockStateProperties.f_61370_;
    private static final BooleanProperty WEST = BlockStateProperties.f_61371_;

    public VineBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(UP, false).m_61124_(NORTH, false)
                .m_61124_(EAST, false).m_61124_(SOUTH, false).m_61124_(WEST, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(UP, NORTH, EAST, SOUTH, WEST);
    }

    /** The flag for a face; there is none for DOWN. */
    @Nullable
    public static BooleanProperty m_57883_(Direction side) {
        return switch (side) {
            case UP -> UP;
            case NORTH -> NORTH;
            case EAST -> EAST;
            case SOUTH -> SOUTH;
            case WEST -> WEST;
            case DOWN -> null;
        };
    }
}
