/*
 * Static helpers that add particle and sound effects for workbench actions, a formed molten tank,
 * a controller's front face, pouring at a spout and steam. No state is kept between calls, so each
 * call stands on its own. The four methods that take a plain Level each pull random values from a
 * RandomSource, and two of those also scale effects by the tank's fill ratio or by the facing. The
 * ServerLevel methods take surfaceY as a height above the block's own y.
 */
package com.torrarel.fx;

import com.torrarel.smeltery.MoltenTank;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

/**
 * Centralized effect helpers - keeps particles and sounds consistent with
 * small particle counts. Ambient effects spawn client-side; event effects are
 * pushed from the server.
 */
public final class ForgeFx {
    /**
     * The private constructor keeps the class from being instantiated, since all members are
     * static.
     */
    private ForgeFx() {}

    /**
     * Each constant has its own case in bench, so a new constant needs a matching case there or
     * that action gets no effect.
     */
    public enum Bench { STENCIL, PART_BUILDER, ASSEMBLE, MODIFY, REPAIR, SPELL_REMOVE }

    /** Play a craft-moment sound + burst of particles for a workbench action. */
    public static void bench(Level level, BlockPos pos, Bench kind) {
        // Any Level that is not a ServerLevel returns here, so the bench effects run only from
        // server-side callers.
        if (!(level instanceof ServerLevel sl)) return; // server-authored FX reach all within range
        RandomSource r = level.m_213780_();
        // Pitch variation: a random value of 0.5 gives 0.94 + 0.06 = 1.0, so pitch stays near the
        // base given in each case.
        float jitter = 0.94F + r.m_188501_() * 0.12F;
        // The effect point is the block's horizontal centre, 1.05 above its base.
        double cx = pos.m_123341_() + 0.5, cy = pos.m_123342_() + 1.05, cz = pos.m_123343_() + 0.5;
        switch (kind) {
            case STENCIL -> {
                level.m_5594_(null, pos, SoundEvents.f_12493_, SoundSource.BLOCKS, 0.55F, 1.15F * jitter);
                level.m_5594_(null, pos, SoundEvents.f_11713_, SoundSource.BLOCKS, 0.7F, jitter);
                sl.m_8767_(ParticleTypes.f_123790_, cx, cy + 0.05, cz, 6, 0.22, 0.04, 0.22, 0.01);
            }
            case PART_BUILDER -> {
                level.m_5594_(null, pos, SoundEvents.f_11671_, SoundSource.BLOCKS, 0.3F, 1.45F * jitter);
                sl.m_8767_(ParticleTypes.f_123797_, cx, cy, cz, 6, 0.12, 0.02, 0.12, 0.18);
            }
            case ASSEMBLE -> {
                level.m_5594_(null, pos, SoundEvents.f_12471_, SoundSource.BLOCKS, 0.55F, jitter);
                sl.m_8767_(ParticleTypes.f_123797_, cx, cy, cz, 7, 0.15, 0.02, 0.15, 0.20);
            }
            case MODIFY -> {
                level.m_5594_(null, pos, SoundEvents.f_12471_, SoundSource.BLOCKS, 0.45F, 1.25F * jitter);
                level.m_5594_(null, pos, SoundEvents.f_144243_, SoundSource.BLOCKS, 0.7F, 0.9F + r.m_188501_() * 0.3F);
                sl.m_8767_(ParticleTypes.f_175830_, cx, cy + 0.1, cz, 6, 0.18, 0.08, 0.18, 0.05);
            }
            case REPAIR -> {
                level.m_5594_(null, pos, SoundEvents.f_11671_, SoundSource.BLOCKS, 0.35F, 1.2F * jitter);
                sl.m_8767_(ParticleTypes.f_123797_, cx, cy, cz, 5, 0.12, 0.02, 0.12, 0.15);
            }
            case SPELL_REMOVE -> {
                level.m_5594_(null, pos, SoundEvents.f_144050_, SoundSource.BLOCKS, 0.5F, 1.2F * jitter);
                sl.m_8767_(ParticleTypes.f_123771_, cx, cy + 0.1, cz, 4, 0.15, 0.05, 0.15, 0.02);
            }
        }
    }

    /** Ambient molten-metal idle effects for a formed multiblock (client-side). */
    public static void moltenAmbient(Level level, MoltenTank tank, RandomSource r) {
        // An unformed tank has no structure bounds, so there is nothing to draw.
        if (!tank.isFormed()) return;
        BlockPos min = tank.getStructureMin();
        BlockPos max = tank.getStructureMax();
        int cap = tank.getMoltenCapacity();
        int amt = tank.getMoltenAmount();
        // Requiring cap > 0 keeps the division below from dividing by zero, and an empty tank
        // shows nothing.
        if (min == null || max == null || cap <= 0 || amt <= 0) return;
        double span = max.m_123342_() - min.m_123342_() + 1;
        double fill = Math.min(1.0, amt / (double) cap);
        // Example: min y 10, max y 13 gives span 4; 500 of 1000 gives fill 0.5, so surfaceY = 12.
        // Math.min stops an overfull tank from rising above the top.
        double surfaceY = min.m_123342_() + span * fill;
        // The x range starts 0.15 inside min and stretches over the width plus 0.7; for max minus
        // min of 2, that is 2.7 blocks.
        double x = min.m_123341_() + 0.15 + r.m_188500_() * (max.m_123341_() - min.m_123341_() + 0.7);
        double z = min.m_123343_() + 0.15 + r.m_188500_() * (max.m_123343_() - min.m_123343_() + 0.7);
        level.m_7106_(ParticleTypes.f_123756_, x, surfaceY, z, 0, 0, 0);
        if (r.m_188501_() < 0.5F) level.m_7106_(ParticleTypes.f_123762_, x, surfaceY + 0.1, z, 0, 0.03, 0);
        if (r.m_188501_() < 0.12F) {
            level.m_7785_(x, surfaceY, z, SoundEvents.f_12030_, SoundSource.BLOCKS, 0.25F, 0.8F + r.m_188501_() * 0.3F, false);
        }
    }

    /** Ambient particles in front of the controller, with extra ones while burning. */
    public static void controllerFront(Level level, BlockPos pos, Direction facing, RandomSource r, boolean lit) {
        // The offset is centred on zero: (value - 0.5) * 0.6.
        double jitter = (r.m_188500_() - 0.5) * 0.6;
        // Both facing values weight the 0.52 push and the jitter, with the roles swapped between x
        // and z. When only one value is nonzero, the push and the jitter fall on different axes.
        double x = pos.m_123341_() + 0.5 + facing.m_122429_() * 0.52 + facing.m_122431_() * jitter;
        double z = pos.m_123343_() + 0.5 + facing.m_122431_() * 0.52 + facing.m_122429_() * jitter;
        double y = pos.m_123342_() + 0.2 + r.m_188500_() * 0.45;
        level.m_7106_(ParticleTypes.f_123762_, x, y, z, 0, 0.02, 0);
        if (lit && r.m_188501_() < 0.6F) {
            level.m_7106_(ParticleTypes.f_175834_, x, y - 0.1, z, 0, 0, 0);
        }
    }

    /** Server-side: particles at the spout while pouring a tank. */
    public static void pourTick(ServerLevel sl, BlockPos spout, double surfaceY) {
        RandomSource r = sl.m_213780_();
        double x = spout.m_123341_() + 0.5, z = spout.m_123343_() + 0.5;
        // surfaceY is added to the spout's y, so callers pass a height inside the block, not a
        // world height.
        sl.m_8767_(ParticleTypes.f_123762_, x, spout.m_123342_() + surfaceY + 0.05, z, 1, 0.15, 0, 0.15, 0.01);
        if (r.m_188501_() < 0.4F) {
            sl.m_8767_(ParticleTypes.f_123756_, x, spout.m_123342_() + surfaceY, z, 1, 0.1, 0, 0.1, 0);
        }
    }

    /** A burst of steam-like particles. */
    public static void steam(ServerLevel sl, BlockPos pos, double surfaceY) {
        sl.m_8767_(ParticleTypes.f_123796_, pos.m_123341_() + 0.5, pos.m_123342_() + surfaceY + 0.15, pos.m_123343_() + 0.5, 4, 0.15, 0.05, 0.15, 0.02);
    }
}
