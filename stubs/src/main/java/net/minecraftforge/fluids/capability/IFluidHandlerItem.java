// Stand-in for Forge 47 net.minecraftforge.fluids.capability.IFluidHandlerItem: plain replacement so torrarel builds and runs here.
package net.minecraftforge.fluids.capability;

import net.minecraft.world.item.ItemStack;

/** A fluid handler held by an item; after a fill or drain the container may be a different stack (empty bucket to full bucket). */
public interface IFluidHandlerItem extends IFluidHandler {
    ItemStack getContainer();
}
