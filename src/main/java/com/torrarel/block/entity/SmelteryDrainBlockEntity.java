/*
 * Lets pipes and other fluid handlers reach a smeltery's fluids through a drain block, with no
 * storage of its own. Every handler call first finds a formed controller near the drain, repeating
 * that search at most once every 40 level ticks. Tank index 0 is the bottom molten layer of any
 * MoltenTank. When the tank is a smeltery controller, index 1 is its fuel tank. Fills send fuel to
 * the fuel tank and molten fluids to the molten storage, while drains only ever take from the
 * bottom molten layer.
 */
package com.torrarel.block.entity;

import com.torrarel.registry.ModBlockEntities;
import com.torrarel.smeltery.MoltenMaterial;
import com.torrarel.smeltery.MoltenTank;
import com.torrarel.smeltery.SmelteryStructure;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.Nullable;

public class SmelteryDrainBlockEntity extends BlockEntity {
    /**
     * Level ticks between searches for a controller; between searches the last found position is
     * reused.
     */
    private static final int LOOKUP_TICKS = 40;

    @Nullable
    private BlockPos controllerPos;
    /**
     * Starts at 0, so the first tank() call always runs a search.
     */
    private long nextLookup = 0L;
    private final IFluidHandler handler = new DrainHandler();
    private final LazyOptional<IFluidHandler> handlerOptional = LazyOptional.of(() -> handler);

    public SmelteryDrainBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SMELTERY_DRAIN.get(), pos, state);
    }

    @Nullable
    private MoltenTank tank() {
        if (f_58857_ == null) return null;
        long now = f_58857_.m_46467_();
        if (now >= nextLookup) {
            // The result replaces the cached position even when it is null, so a drain that no
            // longer borders a smeltery stops answering within 40 ticks.
            controllerPos = SmelteryStructure.findAnyController(f_58857_, f_58858_);
            nextLookup = now + LOOKUP_TICKS;
        }
        // A controller that is missing, not a MoltenTank or not formed yields null, and every
        // handler method then reports empty or zero.
        if (controllerPos != null && f_58857_.m_7702_(controllerPos) instanceof MoltenTank tank && tank.isFormed()) {
            return tank;
        }
        return null;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        if (cap == ForgeCapabilities.FLUID_HANDLER) return handlerOptional.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        handlerOptional.invalidate();
    }

    private final class DrainHandler implements IFluidHandler {
        @Override
        public int getTanks() {
            MoltenTank tank = tank();
            // A smeltery controller exposes a second, fuel tank; any other MoltenTank, and the
            // case with no tank at all, report one tank.
            return tank instanceof SmelteryControllerBlockEntity ? 2 : 1;
        }

        @Override
        public FluidStack getFluidInTank(int index) {
            MoltenTank tank = tank();
            if (tank == null) return FluidStack.EMPTY;
            if (index == 1 && tank instanceof SmelteryControllerBlockEntity smeltery) {
                return smeltery.getFuelAmount() > 0 ? new FluidStack(Fluids.f_76195_, smeltery.getFuelAmount()) : FluidStack.EMPTY;
            }
            return tank.getBottomMoltenLayer().map(FluidStack::copy).orElse(FluidStack.EMPTY);
        }

        @Override
        public int getTankCapacity(int index) {
            MoltenTank tank = tank();
            if (tank == null) return 0;
            if (index == 1 && tank instanceof SmelteryControllerBlockEntity smeltery) return smeltery.getFuelCapacity();
            return tank.getMoltenCapacity();
        }

        @Override
        public boolean isFluidValid(int index, FluidStack stack) {
            // The check depends only on the fluid and the index, not on whether a tank is present
            // or has room.
            if (index == 1) return stack.getFluid() == Fluids.f_76195_;
            return MoltenMaterial.byFluid(stack.getFluid()).isPresent();
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            MoltenTank tank = tank();
            if (tank == null || resource.isEmpty()) return 0;
            // Fuel goes only to a smeltery controller's fuel tank, whose own validity check and
            // capacity decide how much is taken.
            if (resource.getFluid() == Fluids.f_76195_) {
                return tank instanceof SmelteryControllerBlockEntity smeltery
                        ? smeltery.getFuelHandler().fill(resource, action)
                        : 0;
            }
            if (MoltenMaterial.byFluid(resource.getFluid()).isEmpty()) return 0;
            if (action.simulate()) {
                // The simulate result is an estimate from the free room. Example: capacity 10,000,
                // 9,500 stored and 1,000 offered gives 500.
                return Math.max(0, Math.min(resource.getAmount(), tank.getMoltenCapacity() - tank.getMoltenAmount()));
            }
            return tank.fillMolten(resource.getFluid(), resource.getAmount());
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            MoltenTank tank = tank();
            if (tank == null || resource.isEmpty()) return FluidStack.EMPTY;
            Optional<FluidStack> bottom = tank.getBottomMoltenLayer();
            // Drains only when the requested fluid matches the bottom layer; fuel can never be
            // drained through this block.
            if (bottom.isEmpty() || !bottom.get().isFluidEqual(resource)) return FluidStack.EMPTY;
            return drain(resource.getAmount(), action);
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            MoltenTank tank = tank();
            if (tank == null || maxDrain <= 0) return FluidStack.EMPTY;
            Optional<FluidStack> bottom = tank.getBottomMoltenLayer();
            if (bottom.isEmpty() || bottom.get().isEmpty()) return FluidStack.EMPTY;
            int amount = Math.min(maxDrain, bottom.get().getAmount());
            // When simulating, the amount is only clamped to the bottom layer. When executing, it
            // becomes what the storage actually released, and 0 returns an empty stack.
            if (action.execute()) amount = tank.drainBottomMolten(amount);
            return amount > 0 ? new FluidStack(bottom.get().getFluid(), amount) : FluidStack.EMPTY;
        }
    }
}
