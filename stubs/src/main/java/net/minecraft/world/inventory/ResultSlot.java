// Stand-in for Minecraft 1.20.1 net.minecraft.world.inventory.ResultSlot: plain replacement so torrarel builds and runs here.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The output slot of a crafting grid: it only gives. */
public class ResultSlot extends Slot {
    public ResultSlot(Player player, CraftingContainer craftSlots, Container container, int slot, int x, int y) {
        super(container, slot, x, y);
    }

    @Override public boolean m_5857_(ItemStack stack) { return false; }
}
