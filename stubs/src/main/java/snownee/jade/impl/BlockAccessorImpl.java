// Stand-in for Jade snownee.jade.impl.BlockAccessorImpl: plain replacement so torrarel builds and runs here.
package snownee.jade.impl;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import snownee.jade.api.BlockAccessor;

/**
 * Holds only the level, position, state, block entity and details flag, while Jade's accessor also
 * gives the player, hit result and server data.
 */
public final class BlockAccessorImpl implements BlockAccessor {
    private final Level level;
    private final BlockPos pos;
    private final BlockState state;
    private final BlockEntity blockEntity;
    private final boolean showDetails;

    /** Reads the block state and block entity at pos from the level. */
    public BlockAccessorImpl(Level level, BlockPos pos, boolean showDetails) {
        this.level = level;
        this.pos = pos;
        this.state = level.m_8055_(pos);
        this.blockEntity = level.m_7702_(pos);
        this.showDetails = showDetails;
    }

    @Override
    public Level getLevel() {
        return level;
    }

    @Override
    public Block getBlock() {
        return state.m_60734_();
    }

    @Override
    public BlockState getBlockState() {
        return state;
    }

    @Override
    public BlockEntity getBlockEntity() {
        return blockEntity;
    }

    @Override
    public BlockPos getPosition() {
        return pos;
    }

    @Override
    public boolean showDetails() {
        return showDetails;
    }
}
