/*
 * Keeps molten fluids as an ordered list of layers, index 0 at the bottom, under one total
 * capacity. fill grows the layer that already holds the same fluid or adds a new top layer, while
 * drain takes from the bottom upward and drainFluid targets one fluid's layer wherever it sits.
 * Emptied layers are removed, and loaded data is merged so each fluid has one layer, which
 * getAmount and fill rely on when they stop at the first match.
 */
package com.torrarel.smeltery;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidStack;

/**
 * Metal-layer storage: a bottom-first stack of fluid layers with a total
 * capacity. Layers of different fluids stay separate; filling adds to the
 * layer of the same fluid.
 */
public class MoltenMetalStorage {
    /** bottom-first layers */
    private final List<FluidStack> layers = new ArrayList<>();
    /**
     * Not final: setCapacity and readFromNBT both replace it.
     */
    private int capacity;

    public MoltenMetalStorage(int capacity) {
        this.capacity = capacity;
    }

    public int getCapacity() {
        return capacity;
    }

    /**
     * Shrinking drains the excess from the bottom, so the lowest layers are lost first. With iron
     * 500 below gold 300, a new capacity of 600 drains 200 iron and leaves iron 300 and gold 300.
     */
    public void setCapacity(int capacity) {
        this.capacity = capacity;
        int overflow = getTotalAmount() - capacity;
        if (overflow > 0) {
            drain(overflow);
        }
    }

    /**
     * Recomputed from the layers on every call; fill and setCapacity both use it.
     */
    public int getTotalAmount() {
        int total = 0;
        for (FluidStack layer : layers) {
            total += layer.getAmount();
        }
        return total;
    }

    public boolean isEmpty() {
        // An empty list means no fluid, because no code path here keeps a zero-amount layer.
        return layers.isEmpty();
    }

    public List<FluidStack> getLayers() {
        // Returns the live list, so changes made by a caller alter this storage directly.
        return layers;
    }

    public Optional<FluidStack> getBottomLayer() {
        return layers.isEmpty() ? Optional.empty() : Optional.of(layers.get(0).copy());
    }

    /** @return amount actually accepted (bounded by free capacity) */
    public int fill(Fluid fluid, int amount) {
        // With capacity 1000 holding 900, filling 144 accepts 100. A matching layer grows where it
        // sits rather than moving to the top.
        int free = capacity - getTotalAmount();
        if (free <= 0 || amount <= 0) {
            return 0;
        }
        int accepted = Math.min(free, amount);
        for (FluidStack layer : layers) {
            if (layer.getFluid() == fluid) {
                layer.grow(accepted);
                return accepted;
            }
        }
        layers.add(new FluidStack(fluid, accepted));
        return accepted;
    }

    /**
     * Folds every later layer of the same fluid into the lowest one. Counting j downward keeps
     * indices valid after each removal: [iron 100, gold 50, iron 30] becomes [iron 130, gold 50].
     */
    private void mergeSameFluidLayers() {
        for (int i = 0; i < layers.size(); i++) {
            FluidStack target = layers.get(i);
            for (int j = layers.size() - 1; j > i; j--) {
                if (layers.get(j).getFluid() == target.getFluid()) {
                    target.grow(layers.get(j).getAmount());
                    layers.remove(j);
                }
            }
        }
    }

    /** Drains from the bottom layer upward. */
    public int drain(int amount) {
        // A zero or negative amount skips the loop and returns 0. With iron 100 below gold 200,
        // draining 150 removes the iron layer, leaves gold 150 and returns 150.
        int remaining = amount;
        while (remaining > 0 && !layers.isEmpty()) {
            FluidStack bottom = layers.get(0);
            int taken = Math.min(remaining, bottom.getAmount());
            bottom.shrink(taken);
            remaining -= taken;
            if (bottom.getAmount() <= 0) {
                layers.remove(0);
            }
        }
        return amount - remaining;
    }

    public int getAmount(Fluid fluid) {
        for (FluidStack layer : layers) {
            if (layer.getFluid() == fluid) {
                return layer.getAmount();
            }
        }
        return 0;
    }

    /** Targeted draw for a specific fluid. */
    public int drainFluid(Fluid fluid, int amount) {
        // Only the first layer of that fluid is touched, and it is removed once emptied.
        for (int i = 0; i < layers.size(); i++) {
            FluidStack layer = layers.get(i);
            if (layer.getFluid() == fluid) {
                int taken = Math.min(amount, layer.getAmount());
                layer.shrink(taken);
                if (layer.getAmount() <= 0) {
                    layers.remove(i);
                }
                return taken;
            }
        }
        return 0;
    }

    /** Moves the layer at the given index to the bottom. */
    public boolean moveToBottom(int index) {
        // Index 0 is already the bottom, so it returns false, as does any index outside the list.
        // The layers below the moved one each shift up by one.
        if (index <= 0 || index >= layers.size()) {
            return false;
        }
        FluidStack stack = layers.remove(index);
        layers.add(0, stack);
        return true;
    }

    public CompoundTag writeToNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("Capacity", capacity);
        ListTag list = new ListTag();
        // Layers are written bottom-first, so list order restores stacking order on load.
        for (FluidStack layer : layers) {
            list.add(layer.writeToNBT(new CompoundTag()));
        }
        tag.m_128365_("Layers", list);
        return tag;
    }

    /**
     * Replaces all state, capacity included. Empty stacks are skipped, and the closing merge turns
     * duplicate fluids from saved data into a single layer.
     */
    public void readFromNBT(CompoundTag tag) {
        capacity = tag.m_128451_("Capacity");
        layers.clear();
        if (tag.m_128441_("Layers")) {
            // 10 = compound tag type
            ListTag list = tag.m_128437_("Layers", 10);
            for (int i = 0; i < list.size(); i++) {
                FluidStack layer = FluidStack.loadFluidStackFromNBT(list.m_128728_(i));
                if (!layer.isEmpty()) {
                    layers.add(layer);
                }
            }
        }
        mergeSameFluidLayers();
    }
}
