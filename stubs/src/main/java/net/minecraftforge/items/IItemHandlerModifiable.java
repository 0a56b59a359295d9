// Stand-in for Forge 47 net.minecraftforge.items.IItemHandlerModifiable: plain replacement so torrarel builds and runs here.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandlerModifiable extends IItemHandler {
    /** Overwrites the slot without any checks. */
    void setStackInSlot(int slot, ItemStack stack);
}
