// Stand-in for Minecraft 1.20.1 net.minecraft.client.color.item.ItemColors: plain replacement so torrarel builds and runs here.
package net.minecraft.client.color.item;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** The tint function registered per item. */
public class ItemColors {
    private final Map<Item, ItemColor> itemColors = new ConcurrentHashMap<>();

    public void m_92689_(ItemColor color, ItemLike... items) {
        for (ItemLike item : items) itemColors.put(item.m_5456_(), color);
    }

    /** The tint for the layer, or -1 (no tint) when the item has no tint function. */
    public int m_92676_(ItemStack stack, int tintIndex) {
        ItemColor color = itemColors.get(stack.m_41720_());
        return color == null ? -1 : color.m_92671_(stack, tintIndex);
    }
}
