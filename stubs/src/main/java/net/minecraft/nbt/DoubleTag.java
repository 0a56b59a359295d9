// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.DoubleTag: plain replacement so torrarel builds and runs here.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class DoubleTag extends NumericTag {
    private final double data;

    private DoubleTag(double data) { this.data = data; }

    public static DoubleTag m_128500_(double data) { return new DoubleTag(data); }

    @Override public byte m_7060_() { return 6; }
    @Override public DoubleTag m_6426_() { return this; }
    @Override public Number m_8103_() { return data; }
    @Override public void write(DataOutput out) throws IOException { out.writeDouble(data); }
    @Override public boolean equals(Object o) { return o instanceof DoubleTag t && Double.compare(t.data, data) == 0; }
    @Override public int hashCode() { return Double.hashCode(data); }
}
