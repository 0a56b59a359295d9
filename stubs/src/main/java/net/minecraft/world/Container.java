// Stand-in for Minecraft 1.20.1 net.minecraft.world.Container: plain replacement so torrarel builds and runs here.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A fixed number of item slots. */
public interface Container {
    int m_6643_();

    ItemStack m_8020_(int slot);

    /** Takes up to amount from the slot and returns them. */
    ItemStack m_7407_(int slot, int amount);

    void m_6836_(int slot, ItemStack stack);

    default int m_6893_() { return 64; }

    void m_6596_();

    boolean m_6542_(Player player);
}
