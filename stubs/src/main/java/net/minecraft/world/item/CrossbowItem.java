// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.CrossbowItem: plain replacement so torrarel builds and runs here.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

/** A crossbow; whether it is loaded is the "Charged" flag in the stack's tag. */
public class CrossbowItem extends ProjectileWeaponItem {
    public CrossbowItem(Properties properties) {
        super(properties);
    }

    public static boolean m_40932_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128471_("Charged");
    }

    public static void setCharged(ItemStack stack, boolean charged) {
        stack.m_41784_().m_128379_("Charged", charged);
    }

    @Override public UseAnim m_6164_(ItemStack stack) { return UseAnim.CROSSBOW; }
}
