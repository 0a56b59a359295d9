/*
 * Defines a monster that damps its downward speed, climbs when its target is higher, and fires a
 * particle beam that passes 4.0F to the target's m_6469_. m_8107_ handles the damping and
 * client-side particles. m_8024_ handles climbing and the beam, keeping beamCooldown across calls.
 * After being hurt it sometimes tries up to six random relocations. Targets are limited to players
 * accepted by EnderGaze.isLookedAtBy, and m_142535_ always returns false.
 */
package com.torrarel.entity.monster;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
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

/** A floating shard that slows its fall, rises toward its target and fires a beam. */
public class StarShardEntity extends Monster {

    /**
     * Counts down once per m_8024_ call that has a live target. It starts at 40 and is reset to 60
     * after each beam, so the first beam can come sooner than later ones.
     */
    private int beamCooldown = 40;

    public StarShardEntity(EntityType<? extends StarShardEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 8;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22281_, 4.0)
                .m_22268_(Attributes.f_22279_, 0.25)
                .m_22268_(Attributes.f_22284_, 2.0)
                .m_22268_(Attributes.f_22278_, 0.0)
                .m_22268_(Attributes.f_22277_, 24.0);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 0.8, false));
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        // The predicate means only players for which EnderGaze.isLookedAtBy(this, p) returns true
        // become target candidates. The 10 and the flags are passed through as given.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false,
                p -> EnderGaze.isLookedAtBy(this, p)));
    }

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        // Returns false unconditionally and never calls super.
        return false;
    }

    @Override
    public void m_8107_() {
        Vec3 motion = this.m_20184_();
        // Only downward motion is damped, and only while m_20096_() is false. The vertical part is
        // scaled by 0.6, so -0.5 becomes -0.3, and the horizontal parts are kept.
        if (!this.m_20096_() && motion.f_82480_ < 0.0) {
            this.m_20256_(motion.m_82542_(1.0, 0.6, 1.0));
        }
        // Particles are spawned only where f_46443_ is true, and only when m_188503_(3) returns 0.
        if (this.m_9236_().f_46443_ && this.f_19796_.m_188503_(3) == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_123810_, this.m_20208_(0.4),
                    this.m_20187_(), this.m_20262_(0.4), 0.0, 0.01, 0.0);
        }
        // super runs after the damping, so the base update sees the reduced vertical speed.
        super.m_8107_();
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        LivingEntity target = this.m_5448_();
        // Without a live target, the climb and the beam are skipped and beamCooldown is not
        // counted down.
        if (target == null || !target.m_6084_()) {
            return;
        }
        if (target.m_20188_() > this.m_20188_() + 0.5) {
            Vec3 motion = this.m_20184_();
            // Each call moves the vertical speed 30% of the way toward 0.3: from 0.0 it becomes
            // 0.09, and from -0.2 it becomes -0.05.
            this.m_20256_(motion.m_82520_(0.0, (0.3 - motion.f_82480_) * 0.3, 0.0));
            this.f_19812_ = true;
        }
        // The decrement runs before the other checks and keeps going below zero while they fail.
        // The beam therefore fires on the first call where the 196.0 range test, m_142582_ and the
        // ServerLevel check all pass.
        if (--this.beamCooldown <= 0 && this.m_20280_(target) < 196.0 && this.m_142582_(target)
                && this.m_9236_() instanceof ServerLevel server) {
            this.beamCooldown = 60;
            Vec3 from = this.m_146892_();
            Vec3 to = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
            // The floor of 4 keeps the division below away from zero. For example, a distance of
            // 6.0 gives 15 steps, and the inclusive loop emits 16 points for i/steps from 0 to 1,
            // so both ends get a particle.
            int steps = Math.max(4, (int) (from.m_82554_(to) * 2.5));
            for (int i = 0; i <= steps; i++) {
                Vec3 p = from.m_165921_(to, (double) i / steps);
                server.m_8767_(ParticleTypes.f_123810_, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
            }
            this.m_5496_(SoundEvents.f_144243_, 1.4F, 1.8F);
            // Passes 4.0F to the target's m_6469_, with a source built from this entity in both
            // roles, independently of the melee goal.
            target.m_6469_(this.m_269291_().m_269104_(this, this), 4.0F);
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // super runs first, so relocation only follows a hit the base reported as taken. It is
        // skipped if m_6084_() is false afterwards, on the f_46443_ side, and unless the draw is
        // below 0.4.
        boolean hurt = super.m_6469_(source, amount);
        if (hurt && this.m_6084_() && !this.m_9236_().f_46443_ && this.f_19796_.m_188501_() < 0.4f) {
            for (int i = 0; i < 6; i++) {
                // Each try offsets x and z by (draw - 0.5) * 10.0, so 0.8 gives +3.0, and y by
                // m_188503_(5) - 2, so 4 gives +2.0. The loop stops at the first m_20984_ call
                // that returns true, after at most 6 tries.
                double x = this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 10.0;
                double y = this.m_20186_() + this.f_19796_.m_188503_(5) - 2.0;
                double z = this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 10.0;
                if (this.m_20984_(x, y, z, true)) {
                    break;
                }
            }
        }
        // Returns the base result whether or not a relocation happened.
        return hurt;
    }

    @Override
    protected SoundEvent m_7515_() {
        // Fixed sound events; the hurt variant ignores its source.
        return SoundEvents.f_276532_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_144245_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_144050_;
    }
}
