// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.material.Fluid: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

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
        // HOST: Forge's vanilla fluid types (ForgeMod.EMPTY_TYPE / WATER_TYPE / LAVA_TYPE) for the vanilla fluids
        throw new UnsupportedOperationException("no fluid type for " + this);
    }

    @Override
    public String toString() {
        String id = Fluids.idOf(this);
        return "Fluid{" + (id != null ? id : getClass().getSimpleName()) + "}";
    }
}
