// Stand-in for Create 6 com.simibubi.create.api.behaviour.spouting.BlockSpoutingBehaviour: plain replacement so torrarel builds and runs here.
package com.simibubi.create.api.behaviour.spouting;

import com.simibubi.create.api.registry.SimpleRegistry;
import com.simibubi.create.content.fluids.spout.SpoutBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.fluids.FluidStack;

import org.jetbrains.annotations.Nullable;

/** What a spout does when it pours into a block below it, registered per block. */
public interface BlockSpoutingBehaviour {
    SimpleRegistry<Block, BlockSpoutingBehaviour> BY_BLOCK = SimpleRegistry.create();

    /** The behaviour registered for the block at pos, or null. */
    @Nullable
    static BlockSpoutingBehaviour get(Level level, BlockPos pos) {
        return BY_BLOCK.get(level.m_8055_(pos).m_60734_());
    }

    /** Pours up to availableFluid into the block at pos; returns the millibuckets taken (or that would be). */
    int fillBlock(Level level, BlockPos pos, SpoutBlockEntity spout, FluidStack availableFluid, boolean simulate);
}
