// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.ListTag: plain replacement so torrarel builds and runs here.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** A list of tags of one type (the type of the first element). */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list;
    private byte type;

    public ListTag() {
        this(new ArrayList<>(), (byte) 0);
    }

    private ListTag(List<Tag> list, byte type) {
        this.list = list;
        this.type = type;
    }

    /** The element type id (0 while empty). */
    public int m_7264_() { return type; }

    private boolean accepts(Tag t) {
        if (t.m_7060_() == 0) return false;
        if (type == 0) {
            type = t.m_7060_();
            return true;
        }
        return type == t.m_7060_();
    }

    @Override public Tag get(int i) { return list.get(i); }

    @Override public int size() { return list.size(); }

    @Override public Tag set(int i, Tag t) {
        if (t.m_7060_() == 0 || (list.size() > 1 && t.m_7060_() != type)) {
            throw new UnsupportedOperationException("Trying to set tag of type " + t.m_7060_() + " in list of " + type);
        }
        type = t.m_7060_();
        return list.set(i, t);
    }

    @Override public void add(int i, Tag t) {
        if (!accepts(t)) throw new UnsupportedOperationException("Trying to add tag of type " + t.m_7060_() + " to list of " + type);
        list.add(i, t);
    }

    @Override public Tag remove(int i) {
        Tag old = list.remove(i);
        if (list.isEmpty()) type = 0;
        return old;
    }

    @Override public void clear() {
        list.clear();
        type = 0;
    }

    /** The compound at i, or a new empty one if i holds no compound. */
    public CompoundTag m_128728_(int i) {
        if (i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c) return c;
        return new CompoundTag();
    }

    /** The text at i ("" if out of range); non-string elements give their text form. */
    public String m_128778_(int i) {
        if (i < 0 || i >= list.size()) return "";
        Tag t = list.get(i);
        return t.m_7060_() == 8 ? t.m_7916_() : t.toString();
    }

    @Override public byte m_7060_() { return 9; }

    @Override public ListTag m_6426_() {
        List<Tag> copy = new ArrayList<>(list.size());
        for (Tag t : list) copy.add(t.m_6426_());
        return new ListTag(copy, type);
    }

    @Override public void write(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? 0 : type);
        out.writeInt(list.size());
        for (Tag t : list) t.write(out);
    }

    static ListTag readPayload(DataInput in, int depth) throws IOException {
        byte type = in.readByte();
        int n = in.readInt();
        if (type == 0 && n > 0) throw new IOException("Missing type on ListTag");
        ListTag l = new ListTag();
        for (int i = 0; i < n; i++) l.add(Tag.read(type, in, depth + 1));
        return l;
    }

    @Override public boolean equals(Object o) { return this == o || (o instanceof ListTag l && list.equals(l.list)); }

    @Override public int hashCode() { return list.hashCode(); }

    @Override public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) b.append(i == 0 ? "" : ",").append(list.get(i));
        return b.append(']').toString();
    }
}
