// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.StairBlock: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.block;

import java.util.function.Supplier;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/** Stairs made of a base block; FACING is the side the steps climb toward. */
public class StairBlock extends Block {
    public static final DirectionProperty f_56841_ = BlockStateProperties.f_61374_;
    private final Supplier<BlockState> baseState;

    /** Forge: the base state is read lazily, so it may belong to a block registered later. */
    public StairBlock(Supplier<BlockState> baseState, BlockBehaviour.Properties properties) {
        super(properties);
        this.baseState = baseState;
        m_49959_(f_49792_.m_61090_().m_61124_(f_56841_, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_56841_);
    }
}
