/*
 * Defines a melee monster that periodically vanishes and reappears behind its target. m_8024_ runs
 * a two-phase cycle over vanishCooldown and vanishTicks. While vanishTicks is positive, it counts
 * down to a single relocation attempt. Otherwise vanishCooldown counts down to the next vanish,
 * which applies MobEffects.f_19609_ and starts that countdown. Losing the target, or running on a
 * level that is not a ServerLevel, cancels a pending relocation. Targets are limited to players
 * accepted by EnderGaze.isLookedAtBy.
 */
package com.torrarel.entity.monster;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A walker that turns invisible, then reappears behind its target. */
public class VoidWalkerEntity extends Monster {

    /**
     * The number of calls with a live target needed before the first vanish (100) and after each
     * later one (160). It does not count while a vanish is pending.
     */
    private int vanishCooldown = 100;
    /**
     * Zero means no vanish is pending. A positive value is the number of further m_8024_ calls
     * before the relocation attempt.
     */
    private int vanishTicks;

    public VoidWalkerEntity(EntityType<? extends VoidWalkerEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 8;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 24.0)
                .m_22268_(Attributes.f_22281_, 6.0)
                .m_22268_(Attributes.f_22279_, 0.34)
                .m_22268_(Attributes.f_22284_, 2.0)
                .m_22268_(Attributes.f_22278_, 0.0)
                .m_22268_(Attributes.f_22277_, 24.0);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, false));
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false,
                p -> EnderGaze.isLookedAtBy(this, p)));
    }

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        // Returns false unconditionally and never calls super.
        return false;
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        LivingEntity target = this.m_5448_();
        if (target == null || !target.m_6084_()) {
            // Clearing vanishTicks drops any pending relocation, while vanishCooldown is neither
            // reset nor decremented.
            this.vanishTicks = 0;
            return;
        }
        if (!(this.m_9236_() instanceof ServerLevel server)) {
            this.vanishTicks = 0;
            return;
        }
        if (this.vanishTicks > 0) {
            // The relocation runs on the call where the counter reaches exactly 0. The return
            // below keeps vanishCooldown frozen for the whole vanish.
            if (--this.vanishTicks == 0) {
                // Reappear behind the target, opposite its horizontal facing
                Vec3 look = target.m_20252_(1.0F).m_82542_(1.0, 0.0, 1.0);
                // Flattening leaves a near-zero vector when target.m_20252_(1.0F) is almost purely
                // vertical; in that case (0, 0, 1) is used instead of normalizing it.
                look = look.m_82556_() > 1.0E-4 ? look.m_82541_() : new Vec3(0.0, 0.0, 1.0);
                // Example: a flattened look of (1, 0, 0) puts the destination 1.6 lower in x than
                // the target's m_20182_().
                Vec3 behind = target.m_20182_().m_82546_(look.m_82490_(1.6));
                // The target's m_20186_() is used as the height. Particles and sound only follow a
                // true result, and a failed attempt is not retried because vanishTicks is already
                // 0.
                if (this.m_20984_(behind.f_82479_, target.m_20186_(), behind.f_82481_, false)) {
                    server.m_8767_(ParticleTypes.f_123760_, this.m_20185_(), this.m_20186_() + 1.2, this.m_20189_(),
                            24, 0.3, 0.8, 0.3, 0.2);
                    this.m_5496_(SoundEvents.f_11852_, 0.8F, 1.4F);
                }
            }
            return;
        }
        // The decrement runs even when out of range, so once the count passes zero the vanish
        // fires on the first call where m_20280_(target) is below 256.0.
        if (--this.vanishCooldown <= 0 && this.m_20280_(target) < 256.0) {
            // Together with the frozen cooldown during a vanish, successive vanishes are at least
            // 190 live-target calls apart: 30 pending plus 160.
            this.vanishCooldown = 160;
            this.vanishTicks = 30;
            // The effect's duration of 34 is four more than the 30 counted by vanishTicks. Both
            // false arguments go to MobEffectInstance's ambient and visible flags.
            this.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 34, 0, false, false));
            server.m_8767_(ParticleTypes.f_123789_, this.m_20185_(), this.m_20186_() + 1.2, this.m_20189_(),
                    24, 0.3, 0.8, 0.3, 0.05);
            this.m_5496_(SoundEvents.f_11852_, 0.8F, 0.6F);
        }
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_11899_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_11849_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_11900_;
    }

    @Override
    public float m_6100_() {
        // Constant 1.5F, the largest m_6100_ value in this package.
        return 1.5F;
    }
}
