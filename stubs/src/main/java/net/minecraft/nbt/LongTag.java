// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.LongTag: plain replacement so torrarel builds and runs here.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class LongTag extends NumericTag {
    private final long data;

    private LongTag(long data) { this.data = data; }

    public static LongTag m_128882_(long data) { return new LongTag(data); }

    @Override public byte m_7060_() { return 4; }
    @Override public LongTag m_6426_() { return this; }
    @Override public Number m_8103_() { return data; }
    @Override public void write(DataOutput out) throws IOException { out.writeLong(data); }
    @Override public boolean equals(Object o) { return o instanceof LongTag t && Long.compare(t.data, data) == 0; }
    @Override public int hashCode() { return Long.hashCode(data); }
}
