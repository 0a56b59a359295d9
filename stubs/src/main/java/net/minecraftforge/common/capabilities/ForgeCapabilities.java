// Stand-in for Forge 47 net.minecraftforge.common.capabilities.ForgeCapabilities: plain replacement so torrarel builds and runs here.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.IFluidHandlerItem;
import net.minecraftforge.items.IItemHandler;

/**
 * Made directly here, not through Forge's CapabilityManager, and Forge's ENERGY capability is
 * absent.
 */
public final class ForgeCapabilities {
    public static final Capability<IItemHandler> ITEM_HANDLER = new Capability<>("net.minecraftforge.items.IItemHandler");
    public static final Capability<IFluidHandler> FLUID_HANDLER = new Capability<>("net.minecraftforge.fluids.capability.IFluidHandler");
    public static final Capability<IFluidHandlerItem> FLUID_HANDLER_ITEM = new Capability<>("net.minecraftforge.fluids.capability.IFluidHandlerItem");

    private ForgeCapabilities() {}
}
