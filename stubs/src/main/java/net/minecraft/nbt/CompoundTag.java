// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.CompoundTag: plain replacement so torrarel builds and runs here.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** String-keyed NBT map. Getters return 0/""/empty when the key is absent or of another type. */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags;

    public CompoundTag() {
        this(new LinkedHashMap<>());
    }

    private CompoundTag(Map<String, Tag> tags) {
        this.tags = tags;
    }

    /** Host: the keys. */
    public Set<String> m_128431_() { return tags.keySet(); }

    /** Host: the tag under a key, or null. */
    public Tag m_128423_(String key) { return tags.get(key); }

    public int m_128440_() { return tags.size(); }

    public boolean m_128456_() { return tags.isEmpty(); }

    public Tag m_128365_(String key, Tag value) {
        if (value == null) throw new NullPointerException("Invalid null NBT value with key " + key);
        return tags.put(key, value);
    }

    public void m_128344_(String key, byte v) { tags.put(key, ByteTag.m_128266_(v)); }
    public void m_128376_(String key, short v) { tags.put(key, ShortTag.m_129258_(v)); }
    public void m_128405_(String key, int v) { tags.put(key, IntTag.m_128679_(v)); }
    public void m_128356_(String key, long v) { tags.put(key, LongTag.m_128882_(v)); }
    public void m_128350_(String key, float v) { tags.put(key, FloatTag.m_128566_(v)); }
    public void m_128347_(String key, double v) { tags.put(key, DoubleTag.m_128500_(v)); }
    public void m_128359_(String key, String v) { tags.put(key, StringTag.m_129297_(v)); }
    public void m_128379_(String key, boolean v) { tags.put(key, ByteTag.m_128266_((byte) (v ? 1 : 0))); }
    public void m_128385_(String key, int[] v) { tags.put(key, new IntArrayTag(v)); }

    /** Stored as an int array of four parts, as the game does. */
    public void m_128362_(String key, UUID id) {
        long hi = id.getMostSignificantBits(), lo = id.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[]{(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo}));
    }

    public boolean m_128403_(String key) {
        return tags.get(key) instanceof IntArrayTag a && a.m_128648_().length == 4;
    }

    public UUID m_128342_(String key) {
        if (!(tags.get(key) instanceof IntArrayTag a) || a.m_128648_().length != 4) {
            throw new IllegalArgumentException("Expected UUID-Tag to be of type int array of 4, but found " + tags.get(key) + ".");
        }
        int[] p = a.m_128648_();
        return new UUID(((long) p[0] << 32) | (p[1] & 0xFFFFFFFFL), ((long) p[2] << 32) | (p[3] & 0xFFFFFFFFL));
    }

    public boolean m_128441_(String key) { return tags.containsKey(key); }

    /** True if the key holds the type id; 99 matches any number. */
    public boolean m_128425_(String key, int type) {
        Tag t = tags.get(key);
        if (t == null) return false;
        return t.m_7060_() == type || (type == 99 && t instanceof NumericTag);
    }

    private NumericTag num(String key) {
        return tags.get(key) instanceof NumericTag n ? n : null;
    }

    public byte m_128445_(String key) { NumericTag n = num(key); return n == null ? 0 : n.m_7063_(); }
    public short m_128448_(String key) { NumericTag n = num(key); return n == null ? 0 : n.m_7053_(); }
    public int m_128451_(String key) { NumericTag n = num(key); return n == null ? 0 : n.m_7047_(); }
    public long m_128454_(String key) { NumericTag n = num(key); return n == null ? 0L : n.m_7046_(); }
    public float m_128457_(String key) { NumericTag n = num(key); return n == null ? 0f : n.m_7057_(); }
    public double m_128459_(String key) { NumericTag n = num(key); return n == null ? 0d : n.m_7061_(); }
    public boolean m_128471_(String key) { return m_128445_(key) != 0; }

    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.m_7916_() : "";
    }

    public int[] m_128465_(String key) {
        return tags.get(key) instanceof IntArrayTag a ? a.m_128648_() : new int[0];
    }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.m_7264_() == type)) return l;
        return new ListTag();
    }

    public void m_128473_(String key) { tags.remove(key); }

    /** Copies every entry of other in; nested compounds merge, everything else is replaced. */
    public CompoundTag m_128391_(CompoundTag other) {
        for (Map.Entry<String, Tag> e : other.tags.entrySet()) {
            Tag v = e.getValue();
            if (v instanceof CompoundTag oc && tags.get(e.getKey()) instanceof CompoundTag mine) {
                mine.m_128391_(oc);
            } else {
                tags.put(e.getKey(), v.m_6426_());
            }
        }
        return this;
    }

    @Override public byte m_7060_() { return 10; }

    @Override public CompoundTag m_6426_() {
        Map<String, Tag> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Tag> e : tags.entrySet()) copy.put(e.getKey(), e.getValue().m_6426_());
        return new CompoundTag(copy);
    }

    @Override public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().m_7060_());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    static CompoundTag readPayload(DataInput in, int depth) throws IOException {
        CompoundTag c = new CompoundTag();
        byte id;
        while ((id = in.readByte()) != 0) {
            String key = in.readUTF();
            c.tags.put(key, Tag.read(id, in, depth + 1));
        }
        return c;
    }

    @Override public boolean equals(Object o) { return this == o || (o instanceof CompoundTag c && tags.equals(c.tags)); }

    @Override public int hashCode() { return tags.hashCode(); }

    @Override public String toString() {
        StringBuilder b = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (b.length() > 1) b.append(',');
            b.append(e.getKey()).append(':').append(e.getValue());
        }
        return b.append('}').toString();
    }
}
