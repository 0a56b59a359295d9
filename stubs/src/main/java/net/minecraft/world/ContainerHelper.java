// Stand-in for Minecraft 1.20.1 net.minecraft.world.ContainerHelper: plain replacement so torrarel builds and runs here.
package net.minecraft.world;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

/** Saves slot lists as "Items": [{Slot: byte, id, Count, tag}], only occupied slots. */
public final class ContainerHelper {
    private ContainerHelper() {}

    /** With alwaysPutTag false an all-empty list writes nothing. */
    public static CompoundTag m_18976_(CompoundTag tag, NonNullList<ItemStack> items, boolean alwaysPutTag) {
        ListTag list = new ListTag();
        for (int i = 0; i < items.size(); i++) {
            ItemStack s = items.get(i);
            if (!s.m_41619_()) {
                CompoundTag e = new CompoundTag();
                e.m_128344_("Slot", (byte) i);
                s.m_41739_(e);
                list.add(e);
            }
        }
        if (!list.isEmpty() || alwaysPutTag) tag.m_128365_("Items", list);
        return tag;
    }

    public static void m_18980_(CompoundTag tag, NonNullList<ItemStack> items) {
        ListTag list = tag.m_128437_("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.m_128728_(i);
            int slot = e.m_128445_("Slot") & 255;
            if (slot < items.size()) items.set(slot, ItemStack.m_41712_(e));
        }
    }

    /** Splits amount off the stack in the slot (empty if none). */
    public static ItemStack m_18969_(List<ItemStack> items, int slot, int amount) {
        return slot >= 0 && slot < items.size() && !items.get(slot).m_41619_() && amount > 0
                ? items.get(slot).m_41620_(amount) : ItemStack.f_41583_;
    }
}
