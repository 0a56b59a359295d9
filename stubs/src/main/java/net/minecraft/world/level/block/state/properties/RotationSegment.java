// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.state.properties.RotationSegment: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.block.state.properties;

/** The 16 rotation segments of signs, banners and skulls: segment n is n * 22.5 degrees. */
public class RotationSegment {
    public static float m_245107_(int segment) {
        return segment * 22.5F;
    }
}
