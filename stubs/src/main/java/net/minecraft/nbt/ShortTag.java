// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.ShortTag: plain replacement so torrarel builds and runs here.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class ShortTag extends NumericTag {
    private final short data;

    private ShortTag(short data) { this.data = data; }

    public static ShortTag m_129258_(short data) { return new ShortTag(data); }

    @Override public byte m_7060_() { return 2; }
    @Override public ShortTag m_6426_() { return this; }
    @Override public Number m_8103_() { return data; }
    @Override public void write(DataOutput out) throws IOException { out.writeShort(data); }
    @Override public boolean equals(Object o) { return o instanceof ShortTag t && Short.compare(t.data, data) == 0; }
    @Override public int hashCode() { return Short.hashCode(data); }
}
