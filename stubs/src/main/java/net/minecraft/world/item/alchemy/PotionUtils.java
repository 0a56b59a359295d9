// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.alchemy.PotionUtils: plain replacement so torrarel builds and runs here.
package net.minecraft.world.item.alchemy;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/** Potion data kept in an item's tag. */
public final class PotionUtils {
    private PotionUtils() {}

    /** The liquid colour: CustomPotionColor if set, else pink for "no potion", else water blue. */
    public static int m_43575_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_("CustomPotionColor")) return tag.m_128451_("CustomPotionColor");
        String potion = tag == null ? "" : tag.m_128461_("Potion");
        return potion.isEmpty() || potion.equals("minecraft:empty") ? 0xF800F8 : 0x385DC6;
    }
}
