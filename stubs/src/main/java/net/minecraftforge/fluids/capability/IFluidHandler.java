// Stand-in for Forge 47 net.minecraftforge.fluids.capability.IFluidHandler: plain replacement so torrarel builds and runs here.
package net.minecraftforge.fluids.capability;

import net.minecraftforge.fluids.FluidStack;

/** Tanks that fluid can be filled into and drained from; SIMULATE only reports what would happen. */
public interface IFluidHandler {
    enum FluidAction {
        EXECUTE, SIMULATE;

        public boolean execute() {
            return this == EXECUTE;
        }

        public boolean simulate() {
            return this == SIMULATE;
        }
    }

    int getTanks();

    FluidStack getFluidInTank(int tank);

    int getTankCapacity(int tank);

    boolean isFluidValid(int tank, FluidStack stack);

    /** Returns the amount that was (or would be) filled. */
    int fill(FluidStack resource, FluidAction action);

    /** Drains up to the resource's amount of that fluid; returns what was (or would be) drained. */
    FluidStack drain(FluidStack resource, FluidAction action);

    FluidStack drain(int maxDrain, FluidAction action);
}
