// Stand-in for Minecraft 1.20.1 net.minecraft.core.particles.BlockParticleOption: plain replacement so torrarel builds and runs here.
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public record BlockParticleOption(ParticleType<BlockParticleOption> m_6012_, BlockState state) implements ParticleOptions {
}
