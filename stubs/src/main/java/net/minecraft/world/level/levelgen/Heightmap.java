// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.levelgen.Heightmap: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    /** Which blocks a heightmap counts as its top. */
    public enum Types {
        WORLD_SURFACE_WG,
        WORLD_SURFACE,
        MOTION_BLOCKING,
        MOTION_BLOCKING_NO_LEAVES;

        /**
         * The game's test reads only the block state; this one also takes the level and position.
         */
        public boolean counts(BlockGetter level, BlockPos pos, BlockState state) {
            if (state.m_60795_()) return false;
            return switch (this) {
                case WORLD_SURFACE_WG, WORLD_SURFACE -> true;
                case MOTION_BLOCKING -> blocksMotion(level, pos, state);
                case MOTION_BLOCKING_NO_LEAVES -> blocksMotion(level, pos, state) && !state.m_204336_(BlockTags.f_13035_);
            };
        }

        private static boolean blocksMotion(BlockGetter level, BlockPos pos, BlockState state) {
            return !state.m_60812_(level, pos).m_83281_() || !state.m_60819_().m_76178_();
        }
    }
}
