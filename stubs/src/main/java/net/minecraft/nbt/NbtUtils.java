// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.NbtUtils: plain replacement so torrarel builds and runs here.
package net.minecraft.nbt;

import net.minecraft.core.BlockPos;

public final class NbtUtils {
    private NbtUtils() {}

    /** {X, Y, Z} compound for a position. */
    public static CompoundTag m_129224_(BlockPos pos) {
        CompoundTag t = new CompoundTag();
        t.m_128405_("X", pos.m_123341_());
        t.m_128405_("Y", pos.m_123342_());
        t.m_128405_("Z", pos.m_123343_());
        return t;
    }

    public static BlockPos m_129239_(CompoundTag tag) {
        return new BlockPos(tag.m_128451_("X"), tag.m_128451_("Y"), tag.m_128451_("Z"));
    }
}
