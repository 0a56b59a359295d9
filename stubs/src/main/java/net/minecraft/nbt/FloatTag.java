// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.FloatTag: plain replacement so torrarel builds and runs here.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class FloatTag extends NumericTag {
    private final float data;

    private FloatTag(float data) { this.data = data; }

    public static FloatTag m_128566_(float data) { return new FloatTag(data); }

    @Override public byte m_7060_() { return 5; }
    @Override public FloatTag m_6426_() { return this; }
    @Override public Number m_8103_() { return data; }
    @Override public void write(DataOutput out) throws IOException { out.writeFloat(data); }
    @Override public boolean equals(Object o) { return o instanceof FloatTag t && Float.compare(t.data, data) == 0; }
    @Override public int hashCode() { return Float.hashCode(data); }
}
