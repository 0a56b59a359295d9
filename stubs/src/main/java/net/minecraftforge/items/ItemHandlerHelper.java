// Stand-in for Forge 47 net.minecraftforge.items.ItemHandlerHelper: plain replacement so torrarel builds and runs here.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public final class ItemHandlerHelper {
    private ItemHandlerHelper() {}

    /** Same item and tags, and a non-empty stack; counts are not compared. */
    public static boolean canItemStacksStack(ItemStack a, ItemStack b) {
        if (a.m_41619_() || b.m_41619_()) return false;
        return ItemStack.m_150942_(a, b);
    }

    public static ItemStack copyStackWithSize(ItemStack stack, int size) {
        if (size == 0) return ItemStack.f_41583_;
        ItemStack copy = stack.m_41777_();
        copy.m_41764_(size);
        return copy;
    }

    /** Tops up matching stacks first, then fills empty slots; returns what did not fit. */
    public static ItemStack insertItemStacked(IItemHandler inventory, ItemStack stack, boolean simulate) {
        if (inventory == null || stack.m_41619_()) return stack;
        if (stack.m_41741_() <= 1) { // not stackable
            return insertItem(inventory, stack, simulate);
        }
        int sizeInventory = inventory.getSlots();
        for (int i = 0; i < sizeInventory; i++) {
            ItemStack slot = inventory.getStackInSlot(i);
            if (canItemStacksStack(slot, stack)) {
                stack = inventory.insertItem(i, stack, simulate);
                if (stack.m_41619_()) break;
            }
        }
        if (!stack.m_41619_()) {
            for (int i = 0; i < sizeInventory; i++) {
                if (inventory.getStackInSlot(i).m_41619_()) {
                    stack = inventory.insertItem(i, stack, simulate);
                    if (stack.m_41619_()) break;
                }
            }
        }
        return stack;
    }

    /** Tries each slot in order; returns what did not fit. */
    public static ItemStack insertItem(IItemHandler dest, ItemStack stack, boolean simulate) {
        if (dest == null || stack.m_41619_()) return stack;
        for (int i = 0; i < dest.getSlots(); i++) {
            stack = dest.insertItem(i, stack, simulate);
            if (stack.m_41619_()) return ItemStack.f_41583_;
        }
        return stack;
    }
}
