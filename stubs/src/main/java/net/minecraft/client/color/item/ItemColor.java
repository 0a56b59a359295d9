// Stand-in for Minecraft 1.20.1 net.minecraft.client.color.item.ItemColor: plain replacement so torrarel builds and runs here.
package net.minecraft.client.color.item;

import net.minecraft.world.item.ItemStack;

/** The RGB tint of one tint layer of an item. */
@FunctionalInterface
public interface ItemColor {
    int m_92671_(ItemStack stack, int tintIndex);
}
