package com.torrarel.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Hamstrung: a harmful effect that slows movement via an attribute modifier.
 */
public class HookedEffect extends MobEffect {
    /**
     * MULTIPLY_TOTAL scales the final value by (1 - 0.5), so a speed of 0.1 becomes 0.05.
     */
    public HookedEffect() {
        super(MobEffectCategory.HARMFUL, 0x8A5A2B);
        // 50% slower (multiplicative). Fixed UUID for the modifier.
        this.m_19472_(Attributes.f_22279_, "4b2d7f3e-9c1a-4e8b-a6d2-5f0c3e7b91a4",
                -0.5D, AttributeModifier.Operation.MULTIPLY_TOTAL);
    }
}
