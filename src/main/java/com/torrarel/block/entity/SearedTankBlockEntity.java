package com.torrarel.block.entity;

import com.torrarel.registry.ModBlockEntities;
import com.torrarel.smeltery.SmelteryStructure;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A Seared Tank: stores nothing itself and shows the fuel fill of the smeltery controller
 * it belongs to. The controller is looked up lazily and the result cached for 40 ticks.
 */
public class SearedTankBlockEntity extends BlockEntity {
    /**
     * Null until the first lookup, or when no controller was found.
     */
    private BlockPos controllerPos;
    /**
     * Starts at 0, so the first call always performs a lookup.
     */
    private long nextLookup = 0;
    /**
     * -1 marks that nothing has been drawn yet.
     */
    private float shown = -1f;

    public SearedTankBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SEARED_TANK.get(), pos, state);
    }

    @Nullable
    public BlockPos getControllerPos() {
        targetFill(); // refresh the cached pos on the lookup cadence, then expose it
        return controllerPos;
    }

    /** Controller's fuel fill right now, 0..1. Looks the controller up lazily. */
    public float targetFill() {
        if (f_58857_ == null) {
            return 0;
        }
        long now = f_58857_.m_46467_();
        // A null result is cached too, so a newly built or broken structure shows up to 40 ticks
        // late.
        if (now >= nextLookup) {
            controllerPos = SmelteryStructure.findController(f_58857_, f_58858_);
            nextLookup = now + 40; // re-resolve every 40 ticks
        }
        if (controllerPos != null
                && f_58857_.m_7702_(controllerPos) instanceof SmelteryControllerBlockEntity controller
                && controller.getFuelCapacity() > 0) {
            // Clamped, so for example an amount of 3000 against a capacity of 2000 shows as 1.
            return Mth.m_14036_((float) controller.getFuelAmount() / controller.getFuelCapacity(), 0f, 1f);
        }
        return 0;
    }

    /**
     * The fill actually drawn right now — eased toward {@link #targetFill} on each call so
     * the tank fills and drains gradually instead of stepping.
     */
    public float displayedFill() {
        float target = targetFill();
        if (shown < 0f) {
            shown = target; // first draw: snap, never ease up out of nothing
        }
        // Easing happens per call, so its speed follows how often this is called. For example, a
        // gap of 0.5 becomes 0.46 after one call.
        shown += (target - shown) * 0.08f; // close 8% of the gap per call
        // Snaps the last sliver so the value actually reaches the target.
        if (Math.abs(target - shown) < 0.002f) {
            shown = target;
        }
        return shown;
    }
}
