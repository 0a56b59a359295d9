// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.SlotAccess: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;

/** Read/write access to one slot (e.g. the stack carried by the cursor). */
public interface SlotAccess {
    ItemStack m_142196_();

    boolean m_142104_(ItemStack stack);
}
