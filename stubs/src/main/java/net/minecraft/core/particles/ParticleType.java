// Stand-in for Minecraft 1.20.1 net.minecraft.core.particles.ParticleType: plain replacement so torrarel builds and runs here.
package net.minecraft.core.particles;

/** A kind of particle; the name is only for reading records. */
public class ParticleType<T extends ParticleOptions> {
    private final String name;

    public ParticleType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
