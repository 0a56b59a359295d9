// Stand-in for Minecraft 1.20.1 net.minecraft.world.inventory.TransientCraftingContainer: plain replacement so torrarel builds and runs here.
package net.minecraft.world.inventory;

import javax.annotation.Nullable;
import net.minecraft.core.NonNullList;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Host: a crafting grid of width x height slots (the menu it belongs to may be null). */
public class TransientCraftingContainer implements CraftingContainer {
    private final NonNullList<ItemStack> items;

    public TransientCraftingContainer(@Nullable AbstractContainerMenu menu, int width, int height) {
        this.items = NonNullList.m_122780_(width * height, ItemStack.f_41583_);
    }

    @Override public int m_6643_() { return items.size(); }

    @Override public ItemStack m_8020_(int slot) { return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.f_41583_; }

    @Override public ItemStack m_7407_(int slot, int amount) { return ContainerHelper.m_18969_(items, slot, amount); }

    @Override public void m_6836_(int slot, ItemStack stack) { items.set(slot, stack); }

    @Override public void m_6596_() {}

    @Override public boolean m_6542_(Player player) { return true; }
}
