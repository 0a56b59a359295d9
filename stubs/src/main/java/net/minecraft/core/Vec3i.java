// Stand-in for Minecraft 1.20.1 net.minecraft.core.Vec3i: plain replacement so torrarel builds and runs here.
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
    protected int x;
    protected int y;
    protected int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int m_123341_() {
        return x;
    }

    public int m_123342_() {
        return y;
    }

    public int m_123343_() {
        return z;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Vec3i v)) return false;
        return x == v.m_123341_() && y == v.m_123342_() && z == v.m_123343_();
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public int compareTo(Vec3i o) {
        if (y != o.m_123342_()) return Integer.compare(y, o.m_123342_());
        if (z != o.m_123343_()) return Integer.compare(z, o.m_123343_());
        return Integer.compare(x, o.m_123341_());
    }

    @Override
    public String toString() {
        // Prints as [x, y, z]. Minecraft prints the class name with named fields instead, as in
        // Vec3i{x=1, y=2, z=3}.
        return "[" + x + ", " + y + ", " + z + "]";
    }
}
