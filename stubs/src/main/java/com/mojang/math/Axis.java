// Stand-in for Minecraft 1.20.1 com.mojang.math.Axis: plain replacement so torrarel builds and runs here.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    Axis f_252529_ = r -> new Quaternionf().rotationX(r);
    Axis f_252436_ = r -> new Quaternionf().rotationY(r);
    Axis f_252403_ = r -> new Quaternionf().rotationZ(r);
    /** Negative Y; only item/TorrarelCrossbowItem names it, under its Mojang name. */
    Axis YN = r -> new Quaternionf().rotationY(-r);

    /** Rotation by the angle in radians about this axis. */
    Quaternionf m_252961_(float radians);

    default Quaternionf m_252977_(float degrees) {
        return m_252961_(degrees * ((float) Math.PI / 180F));
    }
}
