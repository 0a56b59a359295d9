// Stand-in for Minecraft 1.20.1 net.minecraft.core.particles.SimpleParticleType: plain replacement so torrarel builds and runs here.
package net.minecraft.core.particles;

/** A particle kind with no options: it is its own options. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(String name) {
        super(name);
    }

    @Override
    public SimpleParticleType m_6012_() {
        return this;
    }
}
