// Stand-in for Forge 47 net.minecraftforge.fluids.capability.wrappers.FluidBucketWrapper: plain replacement so torrarel builds and runs here.
package net.minecraftforge.fluids.capability.wrappers;

import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.IFluidHandlerItem;

/** Forge's fluid container view of one bucket: a full bucket drains 1000 mB at once, an empty one fills with 1000 mB. */
public class FluidBucketWrapper implements IFluidHandlerItem {
    private static final int BUCKET = 1000;
    protected ItemStack container;

    public FluidBucketWrapper(ItemStack container) {
        this.container = container;
    }

    @Override
    public ItemStack getContainer() {
        return container;
    }

    public FluidStack getFluid() {
        // A milk bucket is not a BucketItem, so it reads as empty here and fill may replace it;
        // Forge reports milk when that fluid is enabled and refuses to fill milk buckets.
        if (container.m_41720_() instanceof BucketItem bucket && bucket.getFluid() != Fluids.f_76191_) {
            return new FluidStack(bucket.getFluid(), BUCKET);
        }
        return FluidStack.EMPTY;
    }

    @Override public int getTanks() { return 1; }

    @Override public FluidStack getFluidInTank(int tank) { return getFluid(); }

    @Override public int getTankCapacity(int tank) { return BUCKET; }

    @Override public boolean isFluidValid(int tank, FluidStack stack) { return true; }

    @Override
    public int fill(FluidStack resource, FluidAction action) {
        if (container.m_41613_() != 1 || resource.getAmount() < BUCKET || !getFluid().isEmpty()) return 0;
        BucketItem full = BucketItem.byFluid(resource.getFluid());
        if (full == null) return 0;
        if (action.execute()) container = new ItemStack(full);
        return BUCKET;
    }

    @Override
    public FluidStack drain(FluidStack resource, FluidAction action) {
        if (resource.isEmpty() || !resource.isFluidEqual(getFluid())) return FluidStack.EMPTY;
        return drain(resource.getAmount(), action);
    }

    @Override
    public FluidStack drain(int maxDrain, FluidAction action) {
        if (container.m_41613_() != 1 || maxDrain < BUCKET) return FluidStack.EMPTY;
        FluidStack held = getFluid();
        if (held.isEmpty()) return FluidStack.EMPTY;
        if (action.execute()) container = new ItemStack(Items.f_42446_);
        return held;
    }
}
