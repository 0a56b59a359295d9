// Stand-in for Minecraft 1.20.1 net.minecraft.core.particles.DustParticleOptions: plain replacement so torrarel builds and runs here.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public record DustParticleOptions(Vector3f color, float scale) implements ParticleOptions {
    public static final ParticleType<DustParticleOptions> TYPE = new ParticleType<>("dust");

    @Override
    public ParticleType<DustParticleOptions> m_6012_() {
        return TYPE;
    }
}
