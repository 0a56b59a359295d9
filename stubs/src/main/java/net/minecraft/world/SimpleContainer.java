// Stand-in for Minecraft 1.20.1 net.minecraft.world.SimpleContainer: plain replacement so torrarel builds and runs here.
package net.minecraft.world;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A plain container of a given size. */
public class SimpleContainer implements Container {
    private final int size;
    private final NonNullList<ItemStack> items;

    public SimpleContainer(int size) {
        this.size = size;
        this.items = NonNullList.m_122780_(size, ItemStack.f_41583_);
    }

    @Override public int m_6643_() { return size; }

    @Override public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.f_41583_;
    }

    @Override public ItemStack m_7407_(int slot, int amount) {
        ItemStack out = ContainerHelper.m_18969_(items, slot, amount);
        if (!out.m_41619_()) m_6596_();
        return out;
    }

    @Override public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
        if (!stack.m_41619_() && stack.m_41613_() > m_6893_()) stack.m_41764_(m_6893_());
        m_6596_();
    }

    /**
     * Empty here, whereas Minecraft's SimpleContainer tells each registered listener that the
     * contents changed.
     */
    @Override public void m_6596_() {}

    @Override public boolean m_6542_(Player player) { return true; }

    /**
     * Prints every slot, empty ones included, while Minecraft lists only the non-empty stacks.
     */
    @Override public String toString() { return items.toString(); }
}
