// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.ByteTag: plain replacement so torrarel builds and runs here.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class ByteTag extends NumericTag {
    private final byte data;

    private ByteTag(byte data) { this.data = data; }

    public static ByteTag m_128266_(byte data) { return new ByteTag(data); }

    @Override public byte m_7060_() { return 1; }
    @Override public ByteTag m_6426_() { return this; }
    @Override public Number m_8103_() { return data; }
    @Override public void write(DataOutput out) throws IOException { out.writeByte(data); }
    @Override public boolean equals(Object o) { return o instanceof ByteTag t && Byte.compare(t.data, data) == 0; }
    @Override public int hashCode() { return Byte.hashCode(data); }
}
