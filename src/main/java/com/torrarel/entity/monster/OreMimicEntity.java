/*
 * Defines a melee monster with fixed stats, an AI goal list and constant sounds. The attribute
 * builder is static and separate from the instance, and the goal registration adds a leap ahead of
 * the melee attack. The constructor sets the only per-instance value.
 */
package com.torrarel.entity.monster;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LeapAtTargetGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A creature that imitates an ore block and leaps at players. */
public class OreMimicEntity extends Monster {

    public OreMimicEntity(EntityType<? extends OreMimicEntity> type, Level level) {
        super(type, level);
        // Sets the inherited f_21364_ to 10 for every instance; the sibling monsters in this
        // package use values from 5 to 12.
        this.f_21364_ = 10;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from Monster.m_33035_() and overrides six attributes by key. It returns the
        // builder without building it, so the caller can still add entries.
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 24.0)
                .m_22268_(Attributes.f_22281_, 6.0)
                .m_22268_(Attributes.f_22279_, 0.28)
                .m_22268_(Attributes.f_22284_, 6.0)
                .m_22268_(Attributes.f_22278_, 0.4)
                .m_22268_(Attributes.f_22277_, 20.0);
    }

    @Override
    protected void m_8099_() {
        // Lower priority numbers take precedence in a goal selector. The leap (1) therefore
        // outranks the melee attack (2), which outranks strolling and looking around (6 to 8).
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new LeapAtTargetGoal(this, 0.42F));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, false));
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        // The second selector chooses targets: retaliating against an attacker (1) outranks
        // seeking the nearest Player (2), and the true argument requires that player to be
        // visible.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    protected SoundEvent m_7515_() {
        // The three sound overrides return fixed events, and the hurt variant ignores its
        // DamageSource.
        return SoundEvents.f_12450_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12446_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12442_;
    }

    @Override
    public float m_6100_() {
        // Returns a constant 0.7F whatever the entity's state.
        return 0.7F;
    }
}
