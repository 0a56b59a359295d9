// Stand-in for Forge 47 net.minecraftforge.common.util.BlockSnapshot: plain replacement so torrarel builds and runs here.
package net.minecraftforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

/** The block a position held before a change, with the level and position. */
public class BlockSnapshot {
    private final LevelAccessor level;
    private final BlockPos pos;
    private final BlockState replacedBlock;

    private BlockSnapshot(LevelAccessor level, BlockPos pos, BlockState replacedBlock) {
        this.level = level;
        this.pos = pos.m_7949_();
        this.replacedBlock = replacedBlock;
    }

    /** Takes the state now at pos; call before the change. */
    public static BlockSnapshot create(LevelAccessor level, BlockPos pos) {
        return new BlockSnapshot(level, pos, level.m_8055_(pos));
    }

    public LevelAccessor getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    public BlockState getReplacedBlock() {
        return replacedBlock;
    }

    /** The state at the position now. */
    public BlockState getCurrentBlock() {
        return level.m_8055_(pos);
    }

    /** Puts the replaced state back. */
    public boolean restore() {
        return level.m_7731_(pos, replacedBlock, 3);
    }
}
