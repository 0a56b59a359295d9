package com.torrarel.smeltery;

import com.torrarel.block.entity.SmelteryControllerBlockEntity;
import com.torrarel.registry.ModBlocks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fml.loading.StandInLoader;

/**
 * T1's foundry test rig in the shared world (x 1000..1999, y ~100): places blocks and removes
 * them again on close, ticks the server, and lets the shared player use blocks and items.
 */
public final class FoundryRig implements AutoCloseable {
    public static final StandInLoader.Started START = StandInLoader.start();
    public final ServerLevel level = START.overworld();
    public final ServerPlayer player = START.player();
    private final List<BlockPos> placed = new ArrayList<>();

    public FoundryRig(BlockPos near) {
        player.m_6915_();
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) player.m_150109_().m_6836_(i, ItemStack.f_41583_);
        player.m_20260_(false);
        player.setGameMode(0);
        stand(near.m_7918_(0, 0, 3), 180f);
    }

    /** Puts the player on a block at at's centre, looking along yRot (180 = north). */
    public void stand(BlockPos at, float yRot) {
        if (level.m_46859_(at.m_7495_())) set(at.m_7495_(), ModBlocks.SEARED_BRICKS.get());
        player.m_6021_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
        player.m_146922_(yRot);
    }

    public BlockPos set(BlockPos pos, Block block) {
        return set(pos, block.m_49966_());
    }

    public BlockPos set(BlockPos pos, BlockState state) {
        level.m_7731_(pos, state, 3);
        placed.add(pos);
        return pos;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) START.server().tickHost();
    }

    /** The player uses the block at pos with the main hand, as the game does on a right click. */
    public InteractionResult use(BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return state.m_60734_().m_6227_(state, level, pos, player, InteractionHand.MAIN_HAND, hit(pos, Direction.UP));
    }

    public void hold(ItemStack stack) {
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
    }

    /** The player places the held block item on top of the block at below (its upper face). */
    public BlockPos placeHeldOn(BlockPos below) {
        UseOnContext ctx = new UseOnContext(player, InteractionHand.MAIN_HAND, hit(below, Direction.UP));
        player.m_21120_(InteractionHand.MAIN_HAND).m_41720_().m_6225_(ctx);
        placed.add(below.m_7494_());
        return below.m_7494_();
    }

    public static BlockHitResult hit(BlockPos pos, Direction face) {
        return new BlockHitResult(Vec3.m_82512_(pos), face, pos, false);
    }

    /** The newest message shown to the player, or "" when none came. */
    public String lastMessage(Player p) {
        var all = p.receivedMessages();
        return all.isEmpty() ? "" : all.get(all.size() - 1).getString();
    }

    /**
     * A seared shell around the interior min..max: a floor under it and its ring of walls, the
     * controller in the south wall at min's x and y, placed by the player standing south of it and
     * looking north. Returns the controller's position.
     */
    public BlockPos shell(BlockPos min, BlockPos max, Block controllerBlock) {
        BlockPos ctrl = new BlockPos(min.m_123341_(), min.m_123342_(), max.m_123343_() + 1);
        for (int x = min.m_123341_() - 1; x <= max.m_123341_() + 1; x++) {
            for (int z = min.m_123343_() - 1; z <= max.m_123343_() + 1; z++) {
                set(new BlockPos(x, min.m_123342_() - 1, z), ModBlocks.SEARED_BRICKS.get());
                boolean ring = x < min.m_123341_() || x > max.m_123341_() || z < min.m_123343_() || z > max.m_123343_();
                for (int y = min.m_123342_(); ring && y <= max.m_123342_(); y++) {
                    BlockPos p = new BlockPos(x, y, z);
                    if (!p.equals(ctrl)) set(p, ModBlocks.SEARED_BRICKS.get());
                }
            }
        }
        stand(ctrl.m_7918_(0, 0, 2), 180f);
        ItemStack before = player.m_21120_(InteractionHand.MAIN_HAND);
        hold(new ItemStack(controllerBlock));
        placeHeldOn(ctrl.m_7495_());
        hold(before);
        return ctrl;
    }

    /** A shell around the one-block interior c with the given west, east and north walls. */
    public BlockPos structure(BlockPos c, Block controllerBlock, Block west, Block east, Block north) {
        BlockPos ctrl = shell(c, c, controllerBlock);
        set(c.m_121945_(Direction.WEST), west);
        set(c.m_121945_(Direction.EAST), east);
        set(c.m_121945_(Direction.NORTH), north);
        return ctrl;
    }

    public BlockPos smeltery(BlockPos c, Block west, Block east, Block north) {
        return structure(c, ModBlocks.SMELTERY_CONTROLLER.get(), west, east, north);
    }

    /** A formed smeltery around c: drain west, tank east, bricks north (2000 mB molten, 8000 mB fuel). */
    public SmelteryControllerBlockEntity formedSmeltery(BlockPos c) {
        BlockPos ctrl = smeltery(c, ModBlocks.SMELTERY_DRAIN.get(), ModBlocks.SEARED_TANK.get(), ModBlocks.SEARED_BRICKS.get());
        tick(20);
        return (SmelteryControllerBlockEntity) level.m_7702_(ctrl);
    }

    /** What a pipe from another mod sees on the block entity at pos. */
    public IFluidHandler pipe(BlockPos pos) {
        return level.m_7702_(pos).getCapability(ForgeCapabilities.FLUID_HANDLER, Direction.WEST).orElse(null);
    }

    @Override
    public void close() {
        player.m_6915_();
        for (int i = placed.size() - 1; i >= 0; i--) level.m_7731_(placed.get(i), Blocks.f_50016_.m_49966_(), 3);
    }
}
