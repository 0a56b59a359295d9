package com.torrarel.menu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.StandInLoader;
import net.minecraftforge.network.NetworkHooks;

/** T2's shared setup: a cleared floor in x 2000-2999, y 100, the reset player, block use. */
final class Bench {
    static final StandInLoader.Started S = StandInLoader.start();
    static final ServerLevel LEVEL = S.overworld();
    static final ServerPlayer PLAYER = S.player();

    private Bench() {}

    /** Clears a 9x4x9 box at (x, 100, z) on a stone floor; the player stands at its centre, empty-handed. */
    static BlockPos site(int x, int z) {
        PLAYER.m_6915_();
        for (int dx = -4; dx <= 4; dx++)
            for (int dz = -4; dz <= 4; dz++) {
                LEVEL.m_7731_(new BlockPos(x + dx, 99, z + dz), Blocks.f_50069_.m_49966_(), 3);
                for (int dy = 0; dy < 4; dy++)
                    LEVEL.m_7731_(new BlockPos(x + dx, 100 + dy, z + dz), Blocks.f_50016_.m_49966_(), 3);
            }
        for (int i = 0; i < PLAYER.m_150109_().m_6643_(); i++) PLAYER.m_150109_().m_6836_(i, ItemStack.f_41583_);
        PLAYER.m_8999_(LEVEL, x + 0.5, 100, z + 0.5, 0, 0);
        LEVEL.m_7967_(PLAYER); // back among the ticked entities if another test took it out
        return new BlockPos(x, 100, z);
    }

    static void place(BlockPos pos, Block block) {
        LEVEL.m_7731_(pos, block.m_49966_(), 3);
    }

    /** Right-click on the block, as the game's use path does. */
    static InteractionResult use(BlockPos pos) {
        return LEVEL.m_8055_(pos).m_60664_(LEVEL, PLAYER, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
    }

    /** Opens the block's menu by use and returns the server menu. */
    @SuppressWarnings("unchecked")
    static <M extends AbstractContainerMenu> M open(BlockPos pos, Class<M> type) {
        use(pos);
        return type.cast(PLAYER.f_36096_);
    }

    /** The client copy of the menu opened last. */
    static AbstractContainerMenu client() {
        return NetworkHooks.lastOpened().clientMenu();
    }

    /** Puts the stack into menu slot {@code slot} by hand: picked up from hotbar slot 8, clicked onto the slot. */
    static void put(AbstractContainerMenu menu, int playerFirst, int slot, ItemStack stack) {
        PLAYER.m_150109_().m_6836_(8, stack);
        menu.m_150399_(hotbar(playerFirst, 8), 0, ClickType.PICKUP, PLAYER);
        menu.m_150399_(slot, 0, ClickType.PICKUP, PLAYER);
    }

    /** Player menu slot index of hotbar slot i, for a menu whose player slots start at first. */
    static int hotbar(int first, int i) {
        return first + 27 + i;
    }
}
