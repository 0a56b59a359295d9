/*
 * Defines an elite that cuts damage from hits coming from its front and whose special is a forward
 * shield bash. performSpecial lunges, damages and throws back non-Enemy entities in a front arc
 * within 4.5 blocks, then sets open. tickTimers counts open down while showing particles above the
 * head. While open is positive, m_6469_ skips the frontal reduction, so every bash is followed by
 * a window of full damage.
 */
package com.torrarel.entity.elite;

import com.torrarel.registry.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Blocks most frontal damage and bashes whatever stands in front of it,
 * leaving itself open for a short while afterwards.
 */
public class ShieldBearerEntity extends EliteEntity {

    /** Fraction of damage that still gets through from the front. */
    private static final float BLOCKED_PART = 0.20f;
    /**
     * Length of the full-damage window after a bash, counted down once per tickTimers call.
     */
    private static final int OPEN_TICKS = 50;

    /**
     * Remaining full-damage window; zero or less means the shield reduction is active.
     */
    private int open;

    public ShieldBearerEntity(EntityType<? extends ShieldBearerEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return eliteAttributes(70.0, 9.0, 0.22, 14.0, 0.80);
    }

    @Override
    protected void registerMovementGoals() {
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, false));
    }

    @Override
    public MobType m_6336_() {
        return MobType.f_21641_;
    }

    @Override
    protected int specialInterval() {
        return 110;
    }

    @Override
    protected boolean canStartSpecial(LivingEntity target) {
        // 20 squared is about 4.5 blocks, close to the bash reach, and the target must also pass
        // m_142582_.
        return this.m_20280_(target) <= 20.0 && m_142582_(target);
    }

    @Override
    protected void telegraph(LivingEntity target) {
        this.m_5496_(SoundEvents.f_11669_, 1.0f, 0.5f);
    }

    @Override
    protected void performSpecial(LivingEntity target) {
        if (!(this.m_9236_() instanceof ServerLevel level)) return;

        // Facing comes from f_20883_ with zero pitch, so the bash direction is always horizontal.
        Vec3 look = Vec3.m_82498_(0.0f, this.f_20883_);
        // Adds 0.6 of the facing to the bearer's own motion, lunging with the strike.
        this.m_20256_(this.m_20184_().m_82520_(look.f_82479_ * 0.6, 0.0, look.f_82481_ * 0.6));

        this.m_5496_(SoundEvents.f_12346_, 1.6f, 0.5f);
        this.m_5496_(SoundEvents.f_12057_, 1.2f, 0.7f);
        for (int i = 1; i <= 4; i++) {
            level.m_8767_(ParticleTypes.f_123796_,
                    this.m_20185_() + look.f_82479_ * i, this.m_20186_() + 1.2,
                    this.m_20189_() + look.f_82481_ * i,
                    4, 0.3 * i, 0.3, 0.3 * i, 0.02);
        }

        for (LivingEntity e : level.m_6443_(LivingEntity.class,
                this.m_20191_().m_82377_(4.5, 1.5, 4.5),
                e -> e != this && e.m_6084_() && !(e instanceof Enemy))) {
            Vec3 to = e.m_20182_().m_82546_(this.m_20182_());
            Vec3 flat = new Vec3(to.f_82479_, 0.0, to.f_82481_);
            // 20.25 is 4.5 squared, which trims the box to a circle. A near-zero horizontal
            // offset, from something straight above or below, is skipped because it cannot be
            // normalised.
            if (flat.m_82556_() > 20.25 || flat.m_82556_() < 0.0001) continue;
            // Only catch things in the front arc.
            if (flat.m_82541_().m_82526_(look) < 0.40) continue;

            // Hit targets get a velocity of 1.3 horizontally away from the bearer and 0.45 upward.
            // A rejected hit leaves them alone.
            if (e.m_6469_(this.m_269291_().m_269333_(this), 7.0f)) {
                Vec3 push = flat.m_82541_().m_82490_(1.30);
                e.m_20334_(push.f_82479_, 0.45, push.f_82481_);
                e.f_19864_ = true;
            }
        }
        // The window opens after every bash, even one that hit nothing.
        open = OPEN_TICKS;
    }

    @Override
    protected void tickTimers() {
        if (open > 0) {
            open--;
            // Particles appear only when f_19797_ is a multiple of 5, spacing them out during the
            // window.
            if (this.f_19797_ % 5 == 0 && this.m_9236_() instanceof ServerLevel level) {
                level.m_8767_(ParticleTypes.f_123797_,
                        this.m_20185_(), this.m_20186_() + this.m_20206_() + 0.3, this.m_20189_(),
                        3, 0.3, 0.1, 0.3, 0.02);
            }
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // The reduction needs a source position, a closed window, a level whose f_46443_ is false,
        // and a source in neither tag.
        Vec3 from = source.m_7270_();
        if (from != null && open <= 0 && !this.m_9236_().f_46443_
                && !source.m_269533_(DamageTypeTags.f_268490_)
                && !source.m_269533_(DamageTypeTags.f_268738_)) {
            Vec3 look = Vec3.m_82498_(0.0f, this.f_20883_);
            Vec3 to = from.m_82546_(this.m_20182_());
            Vec3 flat = new Vec3(to.f_82479_, 0.0, to.f_82481_);
            // The front here means within about 72.5 degrees of the facing (cos 72.5 ≈ 0.30),
            // which is wider than the bash arc's 0.40, about 66 degrees. A source straight above
            // or below takes full damage.
            if (flat.m_82556_() > 0.0001 && flat.m_82541_().m_82526_(look) > 0.30) {
                // The shield takes most of the hit.
                this.m_5496_(SoundEvents.f_12346_, 1.0f, 0.7f + this.f_19796_.m_188501_() * 0.2f);
                // Example: a 10-point frontal hit is passed on as 2.
                return super.m_6469_(source, amount * BLOCKED_PART);
            }
        }
        return super.m_6469_(source, amount);
    }

    @Override
    protected SoundEvent m_7515_() {
        return ModSounds.ELITE_SHIELD_AMBIENT.get();
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return ModSounds.ELITE_SHIELD_HURT.get();
    }

    @Override
    protected SoundEvent m_5592_() {
        return ModSounds.ELITE_SHIELD_DEATH.get();
    }

    @Override
    public float m_6100_() {
        return 0.60f;
    }
}
