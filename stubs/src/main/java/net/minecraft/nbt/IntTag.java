// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.IntTag: plain replacement so torrarel builds and runs here.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class IntTag extends NumericTag {
    private final int data;

    private IntTag(int data) { this.data = data; }

    public static IntTag m_128679_(int data) { return new IntTag(data); }

    @Override public byte m_7060_() { return 3; }
    @Override public IntTag m_6426_() { return this; }
    @Override public Number m_8103_() { return data; }
    @Override public void write(DataOutput out) throws IOException { out.writeInt(data); }
    @Override public boolean equals(Object o) { return o instanceof IntTag t && Integer.compare(t.data, data) == 0; }
    @Override public int hashCode() { return Integer.hashCode(data); }
}
