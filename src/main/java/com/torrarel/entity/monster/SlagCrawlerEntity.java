/*
 * Defines a leaping melee monster with two hooks that each run after the base method. A successful
 * melee hit passes 2 to the target's m_20254_. Death on a ServerLevel produces particles, a sound
 * and an area pass over nearby living entities. The class stores no state of its own.
 */
package com.torrarel.entity.monster;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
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

/** A slag-plated crawler; burns on hit and sets nearby creatures alight on death. */
public class SlagCrawlerEntity extends Monster {

    public SlagCrawlerEntity(EntityType<? extends SlagCrawlerEntity> type, Level level) {
        super(type, level);
        // Sets f_21364_ to 5, the lowest value in this package.
        this.f_21364_ = 5;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // The fourth and fifth keys are 0.0, unlike the other monsters here, and 12.0 is the
        // lowest first-key value in the package.
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 12.0)
                .m_22268_(Attributes.f_22281_, 3.0)
                .m_22268_(Attributes.f_22279_, 0.30)
                .m_22268_(Attributes.f_22284_, 0.0)
                .m_22268_(Attributes.f_22278_, 0.0)
                .m_22268_(Attributes.f_22277_, 20.0);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // Same leap-before-melee ordering as OreMimicEntity, using the same 0.42F.
        this.f_21345_.m_25352_(1, new LeapAtTargetGoal(this, 0.42F));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, false));
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public boolean m_7327_(Entity target) {
        // Same post-hit pattern as RedKnightEntity, but passes 2 instead of 4.
        boolean hit = super.m_7327_(target);
        if (hit) {
            target.m_20254_(2);
        }
        return hit;
    }

    @Override
    public void m_6667_(DamageSource source) {
        // super runs first so the base death handling finishes before the burst. Everything after
        // it needs a ServerLevel, so a call on any other level adds nothing.
        super.m_6667_(source);
        if (this.m_9236_() instanceof ServerLevel server) {
            // Two particle bursts are placed 0.3 and 0.2 above m_20186_(), with integer arguments
            // 14 and 20. The second has the wider horizontal spread of 0.9.
            server.m_8767_(ParticleTypes.f_123756_, this.m_20185_(), this.m_20186_() + 0.3, this.m_20189_(),
                    14, 0.5, 0.2, 0.5, 0.0);
            server.m_8767_(ParticleTypes.f_123744_, this.m_20185_(), this.m_20186_() + 0.2, this.m_20189_(),
                    20, 0.9, 0.1, 0.9, 0.02);
            this.m_5496_(SoundEvents.f_12031_, 0.8F, 0.8F);
            // The box is m_20191_().m_82400_(2.5). The predicate drops this entity and any entity
            // whose m_6084_() is false.
            for (LivingEntity living : server.m_6443_(LivingEntity.class, this.m_20191_().m_82400_(2.5),
                    e -> e != this && e.m_6084_())) {
                // Other slag crawlers are skipped, so crawlers dying together do not pass 3 to
                // each other's m_20254_. Every other living entity found, players included, does
                // receive it.
                if (!(living instanceof SlagCrawlerEntity)) {
                    living.m_20254_(3);
                }
            }
        }
    }

    @Override
    protected SoundEvent m_7515_() {
        // Fixed sound events; the hurt variant ignores its source.
        return SoundEvents.f_12061_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12110_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12101_;
    }
}
