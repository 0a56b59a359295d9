// Stand-in for Forge 47 net.minecraftforge.items.IItemHandler: plain replacement so torrarel builds and runs here.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

/** A slotted item inventory. insertItem returns what did not fit, extractItem what was taken; simulate leaves the contents alone. */
public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);

    ItemStack extractItem(int slot, int amount, boolean simulate);

    int getSlotLimit(int slot);

    boolean isItemValid(int slot, ItemStack stack);
}
