// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.NumericTag: plain replacement so torrarel builds and runs here.
package net.minecraft.nbt;

/** A number tag; every kind reads back as every number type. */
public abstract class NumericTag implements Tag {
    public abstract long m_7046_();
    public abstract int m_7047_();
    public abstract byte m_7063_();
    public abstract short m_7053_();
    public abstract float m_7057_();
    public abstract double m_7061_();
    public abstract Number m_8103_();

    @Override public String toString() { return String.valueOf(m_8103_()); }
}
