// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.material.FluidState: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

/** The fluid in a block space. */
public final class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    public Fluid m_76152_() {
        return fluid;
    }

    public boolean m_205070_(TagKey<Fluid> tag) {
        // HOST: the fluid tags (minecraft:water, minecraft:lava) must be bound to Fluids.f_76193_ / f_76195_
        return tag.contains(fluid);
    }

    /** Every fluid state here is a source. */
    public boolean m_76170_() {
        return !m_76178_();
    }

    /** The block state that holds this fluid (air for no fluid). */
    public BlockState m_76188_() {
        return fluid.m_5804_(this);
    }

    public boolean m_76178_() {
        return fluid == Fluids.f_76191_;
    }

    @Override
    public String toString() {
        return "FluidState{" + fluid + "}";
    }
}
