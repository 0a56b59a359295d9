package com.torrarel.spell;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Spell combos: effects that meet on a target. Ice into a burning target puts
 * out the flame and hits harder; lightning into a wet or chilled body hits
 * harder.
 */
public final class SpellCombos {
    /** Damage factor shared by all combos. */
    public static final float BONUS = 1.5F;

    private SpellCombos() {
    }

    /** Ice on fire: the fire is put out, the chill hurts more. */
    public static float ice(LivingEntity target, float damage) {
        // Only burning targets get the combo. Otherwise the damage passes through unchanged and no
        // effect plays.
        if (!target.m_6060_()) {
            return damage;
        }
        target.m_20095_();
        if (target.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123796_, target.m_20185_(),
                    target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(),
                    14, 0.3, 0.4, 0.3, 0.05);
            level.m_6263_(null, target.m_20185_(), target.m_20186_(),
                    target.m_20189_(), SoundEvents.f_11937_, SoundSource.PLAYERS,
                    0.9F, 1.3F);
        }
        // Example: an 8-damage ice hit on a burning target deals 12.
        return damage * BONUS;
    }

    /** Lightning into a wet or chilled body: current hits harder. */
    public static float lightning(LivingEntity target, float damage) {
        // Counts as wet from water, rain or bubbles, or as chilled with any freeze ticks. Example:
        // 10 damage becomes 15.
        if (target.m_20070_() || target.m_146888_() > 0) {
            if (target.m_9236_() instanceof ServerLevel level) {
                level.m_8767_(ParticleTypes.f_175830_, target.m_20185_(),
                        target.m_20186_() + target.m_20206_() * 0.5,
                        target.m_20189_(), 20, 0.4, 0.5, 0.4, 0.3);
            }
            return damage * BONUS;
        }
        return damage;
    }
}
