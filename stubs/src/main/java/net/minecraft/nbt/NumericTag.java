// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.NumericTag: plain replacement so torrarel builds and runs here.
package net.minecraft.nbt;

/** A number tag; every kind reads back as every number type. */
public abstract class NumericTag implements Tag {
    public abstract Number m_8103_();

    public long m_7046_() { return m_8103_().longValue(); }
    public int m_7047_() { return m_8103_().intValue(); }
    public byte m_7063_() { return m_8103_().byteValue(); }
    public short m_7053_() { return m_8103_().shortValue(); }
    public float m_7057_() { return m_8103_().floatValue(); }
    public double m_7061_() { return m_8103_().doubleValue(); }

    @Override public String toString() { return String.valueOf(m_8103_()); }
}
