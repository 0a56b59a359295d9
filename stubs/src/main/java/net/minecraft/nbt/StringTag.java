// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.StringTag: plain replacement so torrarel builds and runs here.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class StringTag implements Tag {
    private final String data;

    private StringTag(String data) { this.data = java.util.Objects.requireNonNull(data, "Null string not allowed"); }

    public static StringTag m_129297_(String data) { return new StringTag(data); }

    @Override public byte m_7060_() { return 8; }
    @Override public StringTag m_6426_() { return this; }
    @Override public String m_7916_() { return data; }
    @Override public void write(DataOutput out) throws IOException { out.writeUTF(data); }
    @Override public boolean equals(Object o) { return o instanceof StringTag t && t.data.equals(data); }
    @Override public int hashCode() { return data.hashCode(); }
    @Override public String toString() { return '"' + data.replace("\\", "\\\\").replace("\"", "\\\"") + '"'; }
}
