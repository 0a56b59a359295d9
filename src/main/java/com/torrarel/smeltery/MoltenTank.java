/*
 * Declares what a molten-layer holder inside a built structure exposes: whether it is formed, its
 * two corner positions (nullable), its layers, capacity and amount, and bottom-first draining and
 * filling.
 */
package com.torrarel.smeltery;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidStack;

import org.jetbrains.annotations.Nullable;

/**
 * Contract of something that holds molten-metal layers within a built
 * structure.
 */
public interface MoltenTank {
    boolean isFormed();

    @Nullable
    BlockPos getStructureMin();

    @Nullable
    BlockPos getStructureMax();

    List<FluidStack> getMoltenLayers();

    int getMoltenCapacity();

    int getMoltenAmount();

    Optional<FluidStack> getBottomMoltenLayer();

    int drainBottomMolten(int amount);

    int fillMolten(Fluid fluid, int amount);
}
