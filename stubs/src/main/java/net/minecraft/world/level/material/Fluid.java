// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.material.Fluid: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ForgeMod;

/** A kind of fluid; its one state here is the plain source state. */
public abstract class Fluid {
    private final FluidState defaultState = new FluidState(this);

    public final FluidState m_76145_() {
        return defaultState;
    }

    /** The block state that holds this fluid. */
    protected BlockState m_5804_(FluidState state) {
        return Blocks.f_50016_.m_49966_();
    }

    /** Forge: the fluid type with this fluid's physical values and names. */
    public net.minecraftforge.fluids.FluidType getFluidType() {
        if (this == Fluids.f_76191_) return ForgeMod.EMPTY_TYPE.get();
        if (this == Fluids.f_76193_) return ForgeMod.WATER_TYPE.get();
        if (this == Fluids.f_76195_) return ForgeMod.LAVA_TYPE.get();
        throw new IllegalStateException("No fluid type for " + this + "; a modded fluid names its own");
    }

    @Override
    public String toString() {
        String id = Fluids.idOf(this);
        return "Fluid{" + (id != null ? id : getClass().getSimpleName()) + "}";
    }
}
