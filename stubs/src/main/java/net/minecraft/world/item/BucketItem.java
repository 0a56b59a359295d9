// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.BucketItem: plain replacement so torrarel builds and runs here.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/** A bucket holding one fluid (the empty bucket holds Fluids.f_76191_); Forge wraps it as a fluid container. */
public class BucketItem extends Item {
    private static final List<BucketItem> ALL = new ArrayList<>();
    private final Supplier<? extends Fluid> fluid;

    public BucketItem(Supplier<? extends Fluid> fluid, Properties properties) {
        super(properties);
        this.fluid = fluid;
        synchronized (ALL) { ALL.add(this); }
    }

    /** Forge: the fluid in this bucket. */
    public Fluid getFluid() {
        return fluid.get();
    }

    /** Host: the bucket that holds this fluid (Forge's FluidType.getBucket), or null. */
    public static BucketItem byFluid(Fluid fluid) {
        synchronized (ALL) {
            for (BucketItem b : ALL) if (b.getFluid() == fluid && fluid != Fluids.f_76191_) return b;
        }
        return null;
    }
}
