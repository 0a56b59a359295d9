// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.Rotation: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;

/** A quarter-turn rotation about the vertical axis; the constants are in clockwise quarter turns 0..3. */
public enum Rotation {
    NONE,
    CLOCKWISE_90,
    CLOCKWISE_180,
    COUNTERCLOCKWISE_90;

    /** This rotation followed by another. */
    public Rotation m_55952_(Rotation other) {
        return values()[(ordinal() + other.ordinal()) & 3];
    }

    /** The direction turned by this rotation; up and down stay. */
    public Direction m_55954_(Direction dir) {
        if (dir.m_122434_().m_122478_()) return dir;
        Direction d = dir;
        for (int i = 0; i < ordinal(); i++) d = d.m_122427_();
        return d;
    }

    public static Rotation m_221990_(RandomSource random) {
        return values()[random.m_188503_(values().length)];
    }
}
