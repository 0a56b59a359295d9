// Stand-in for Minecraft 1.20.1 net.minecraft.core.particles.ParticleOptions: plain replacement so torrarel builds and runs here.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> m_6012_();
}
