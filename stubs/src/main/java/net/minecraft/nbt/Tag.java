// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.Tag: plain replacement so torrarel builds and runs here.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** One NBT value. Ids: 1 byte, 2 short, 3 int, 4 long, 5 float, 6 double, 8 string, 9 list, 10 compound, 11 int array. */
public interface Tag {
    /** The type id. */
    byte m_7060_();

    /** A deep copy. */
    Tag m_6426_();

    /** The value as text. */
    default String m_7916_() { return toString(); }

    /** Host: writes the payload (without id) in NBT binary form. */
    void write(DataOutput out) throws IOException;

    /** Host: reads a payload of the given type id. */
    static Tag read(byte id, DataInput in, int depth) throws IOException {
        if (depth > 512) throw new IOException("NBT nested too deeply");
        switch (id) {
            case 1: return ByteTag.m_128266_(in.readByte());
            case 2: return ShortTag.m_129258_(in.readShort());
            case 3: return IntTag.m_128679_(in.readInt());
            case 4: return LongTag.m_128882_(in.readLong());
            case 5: return FloatTag.m_128566_(in.readFloat());
            case 6: return DoubleTag.m_128500_(in.readDouble());
            case 8: return StringTag.m_129297_(in.readUTF());
            case 9: return ListTag.readPayload(in, depth);
            case 10: return CompoundTag.readPayload(in, depth);
            case 11: {
                int n = in.readInt();
                int[] a = new int[n];
                for (int i = 0; i < n; i++) a[i] = in.readInt();
                return new IntArrayTag(a);
            }
            default: throw new IOException("Unknown NBT type " + id);
        }
    }
}
