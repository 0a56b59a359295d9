// Stand-in for Create 6 com.simibubi.create.content.fluids.spout.SpoutBlockEntity: plain replacement so torrarel builds and runs here.
package com.simibubi.create.content.fluids.spout;

import com.simibubi.create.api.behaviour.spouting.BlockSpoutingBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.fluids.FluidStack;

/**
 * A spout holding fluid, pouring into the block two below it (one block of air between) as Create's
 * does: a dry run picks the block's behaviour, FILLING_TIME ticks later the real fill takes its
 * share out of the tank. The host ticks it.
 */
public class SpoutBlockEntity {
    public static final int FILLING_TIME = 20;

    private final Level level;
    private final BlockPos worldPosition;
    private FluidStack tank;
    private int processingTicks = -1;
    private BlockSpoutingBehaviour customProcess;

    public SpoutBlockEntity(Level level, BlockPos worldPosition, FluidStack contents) {
        this.level = level;
        this.worldPosition = worldPosition;
        this.tank = contents.copy();
    }

    public FluidStack getCurrentFluidInTank() {
        return tank;
    }

    public void tick() {
        BlockPos filling = worldPosition.m_6625_(2);
        if (processingTicks == -1 && !level.f_46443_ && !tank.isEmpty()) {
            BlockSpoutingBehaviour behaviour = BlockSpoutingBehaviour.get(level, filling);
            if (behaviour != null && behaviour.fillBlock(level, filling, this, tank.copy(), true) > 0) {
                processingTicks = FILLING_TIME;
                customProcess = behaviour;
            }
        }
        if (processingTicks >= 0) {
            processingTicks--;
            if (processingTicks == 5 && customProcess != null) {
                int filled = customProcess.fillBlock(level, filling, this, tank.copy(), false);
                customProcess = null;
                if (filled > 0) tank = new FluidStack(tank, tank.getAmount() - filled);
            }
        }
    }
}
