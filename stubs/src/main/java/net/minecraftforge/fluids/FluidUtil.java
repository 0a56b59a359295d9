// Stand-in for Forge 47 net.minecraftforge.fluids.FluidUtil: plain replacement so torrarel builds and runs here.
package net.minecraftforge.fluids;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.IFluidHandlerItem;

public final class FluidUtil {
    private FluidUtil() {}

    /** The fluid handler of a single item of this stack (a copy with count 1), if the item holds fluid. */
    public static LazyOptional<IFluidHandlerItem> getFluidHandler(ItemStack itemStack) {
        if (itemStack.m_41619_()) return LazyOptional.empty();
        ItemStack single = itemStack.m_41777_();
        single.m_41764_(1);
        // ItemStack.getCapability(ForgeCapabilities.FLUID_HANDLER_ITEM): Forge attaches its bucket
        // wrapper to buckets; no other item here carries a fluid handler.
        if (single.m_41720_() instanceof net.minecraft.world.item.BucketItem) {
            return LazyOptional.of(() -> new net.minecraftforge.fluids.capability.wrappers.FluidBucketWrapper(single));
        }
        return LazyOptional.empty();
    }

    /** The fluid handler of the block entity at pos on that side, if any. */
    public static LazyOptional<IFluidHandler> getFluidHandler(Level level, BlockPos pos, @Nullable Direction side) {
        BlockEntity be = level.m_7702_(pos);
        return be == null ? LazyOptional.empty() : be.getCapability(ForgeCapabilities.FLUID_HANDLER, side);
    }

    /**
     * Uses the fluid container in the player's hand on the block's fluid handler: first tries to
     * fill the container from the block, then to empty it into the block. The used container
     * replaces the held stack, or goes into the inventory when more than one was held.
     */
    public static boolean interactWithFluidHandler(Player player, InteractionHand hand, Level level, BlockPos pos, @Nullable Direction side) {
        ItemStack held = player.m_21120_(hand);
        if (held.m_41619_()) return false;
        IFluidHandler block = getFluidHandler(level, pos, side).orElse(null);
        if (block == null) return false;
        IFluidHandlerItem container = getFluidHandler(held).orElse(null);
        if (container == null) return false;
        boolean moved = !tryFluidTransfer(container, block, Integer.MAX_VALUE).isEmpty()
                || !tryFluidTransfer(block, container, Integer.MAX_VALUE).isEmpty();
        if (!moved) return false;
        ItemStack result = container.getContainer();
        if (player.m_7500_()) return true;
        if (held.m_41613_() == 1) {
            player.m_21008_(hand, result);
        } else {
            held.m_41774_(1);
            if (!player.m_150109_().m_36054_(result)) player.m_36176_(result, false);
        }
        return true;
    }

    /** Moves up to maxAmount from source into destination, as much as both allow; returns what moved. */
    public static FluidStack tryFluidTransfer(IFluidHandler destination, IFluidHandler source, int maxAmount) {
        FluidStack drainable = source.drain(maxAmount, IFluidHandler.FluidAction.SIMULATE);
        if (drainable.isEmpty()) return FluidStack.EMPTY;
        int fillable = destination.fill(drainable.copy(), IFluidHandler.FluidAction.SIMULATE);
        if (fillable <= 0) return FluidStack.EMPTY;
        FluidStack drained = source.drain(new FluidStack(drainable, fillable), IFluidHandler.FluidAction.EXECUTE);
        if (drained.isEmpty()) return FluidStack.EMPTY;
        destination.fill(drained.copy(), IFluidHandler.FluidAction.EXECUTE);
        return drained;
    }
}
