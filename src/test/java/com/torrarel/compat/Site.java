package com.torrarel.compat;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.StandInLoader;

/** T9's spot in x 9000-9999, y 100: a cleared column on stone, the shared player reset beside it. */
final class Site {
    static final StandInLoader.Started S = StandInLoader.start();
    static final ServerLevel LEVEL = S.overworld();
    static final ServerPlayer PLAYER = S.player();

    private Site() {}

    /** Clears 3x6x3 of air over stone at (x, 100, z) and resets the player next to it. */
    static BlockPos at(int x, int z) {
        PLAYER.m_6915_();
        for (int i = 0; i < PLAYER.m_150109_().m_6643_(); i++) PLAYER.m_150109_().m_6836_(i, ItemStack.f_41583_);
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++) {
                LEVEL.m_7731_(new BlockPos(x + dx, 99, z + dz), Blocks.f_50069_.m_49966_(), 3);
                for (int dy = 0; dy < 6; dy++) LEVEL.m_7731_(new BlockPos(x + dx, 100 + dy, z + dz), Blocks.f_50016_.m_49966_(), 3);
            }
        PLAYER.m_6021_(x + 0.5, 100, z + 2.5);
        return new BlockPos(x, 100, z);
    }

    static BlockPos place(BlockPos pos, Block block) {
        LEVEL.m_7731_(pos, block.m_49966_(), 3);
        return pos;
    }

    /** The player right-clicks the block's top holding the stack, as the game's use path does. */
    static void use(BlockPos pos, ItemStack held) {
        PLAYER.m_21008_(InteractionHand.MAIN_HAND, held);
        LEVEL.m_8055_(pos).m_60664_(LEVEL, PLAYER, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
    }

    static void tick(int n) {
        for (int i = 0; i < n; i++) S.server().tickHost();
    }
}
