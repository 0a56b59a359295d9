/*
 * A floating boss that alternates between two special moves, a cone-shaped gust and a beam, and
 * spawns ambient particles on the client. telegraph decides which move comes next, plays its
 * warning sound and particles, and stores the choice in gustNext, which performSpecial reads
 * afterwards, so telegraph has to run before performSpecial. While enraged, a beam attack also
 * sets secondBeam to 14. The per-tick handler counts that field down and fires a weaker follow-up
 * beam when it reaches zero.
 */
package com.torrarel.entity;

import com.torrarel.registry.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The Star Knight: a floating guardian boss that either blasts nearby foes away with a gust, or blinks
 * beside its target and strikes it with a beam. While enraged, a second, weaker beam follows a moment
 * later. Takes no fall damage.
 */
public class StarKnightEntity extends GuardianBossEntity {

    /** Whether the move just telegraphed is the gust (true) or the beam (false). */
    private boolean gustNext;

    public StarKnightEntity(EntityType<? extends StarKnightEntity> type, Level level) {
        super(type, level, BossEvent.BossBarColor.PURPLE);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return guardianAttributes(280.0D, 10.0D, 0.30D, 10.0D, 0.8D);
    }

    @Override public boolean isFloatingLook() { return true; }
    @Override protected boolean canEnrage() { return true; }

    /** The Star Knight floats, so he takes no fall damage. */
    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    @Override protected int specialInterval() { return 100; }
    @Override protected boolean canStartSpecial(LivingEntity target) { return true; }

    @Override
    protected void telegraph() {
        LivingEntity t = this.m_5448_();
        // The gust needs a target, a squared distance of at most 49 (7 blocks) and a random true,
        // so about half of the close-range specials are gusts. A missing or distant target always
        // gives a beam.
        this.gustNext = t != null && this.m_20280_(t) <= 49.0D && this.f_19796_.m_188499_();
        if (this.gustNext) {
            this.m_5496_(SoundEvents.f_11893_, 1.4F, 0.7F);
            if (this.m_9236_() instanceof ServerLevel sl) {
                sl.m_8767_(ParticleTypes.f_123796_, this.m_20185_(), this.m_20186_() + 1.2D, this.m_20189_(), 24, 0.6D, 0.6D, 0.6D, 0.02D);
            }
        } else {
            this.m_5496_(SoundEvents.f_11739_, 1.2F, 1.6F);
            if (this.m_9236_() instanceof ServerLevel sl) {
                sl.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + 2.0D, this.m_20189_(), 16, 0.4D, 0.4D, 0.4D, 0.02D);
            }
        }
    }

    @Override
    protected void performSpecial(LivingEntity target) {
        // Every move runs only on the server. On the client nothing happens here, and gustNext is
        // left as it was.
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        // The gust branch returns before the rage check, so a gust never schedules a second beam.
        if (this.gustNext) {
            gust(sl, target);
            return;
        }
        // Out of close range, he first blinks to a spot beside the target.
        if (this.m_20280_(target) > 16.0D) {
            double cx = this.m_20185_(), cy = this.m_20186_(), cz = this.m_20189_();
            // He tries up to 8 random points on a 2.5-block circle around the target, at the
            // target's height, and stops at the first teleport that succeeds. The particles and
            // sound use cx, cy and cz, which are saved before the move, so they mark the spot he
            // left. If all 8 tries fail he stays put and still tries the beam.
            for (int i = 0; i < 8; i++) {
                double ang = this.f_19796_.m_188500_() * Math.PI * 2.0D;
                double gx = target.m_20185_() + Math.cos(ang) * 2.5D, gz = target.m_20189_() + Math.sin(ang) * 2.5D;
                if (this.m_20984_(gx, target.m_20186_(), gz, false)) {
                    sl.m_8767_(ParticleTypes.f_123789_, cx, cy + 1.2D, cz, 30, 0.3D, 0.8D, 0.3D, 0.05D);
                    this.m_9236_().m_6263_(null, cx, cy, cz, SoundEvents.f_11852_, this.m_5720_(), 1.0F, 0.8F);
                    break;
                }
            }
        }
        // Beam to the target if he can see it.
        if (this.m_142582_(target)) {
            Vec3 muzzle = this.m_146892_();
            Vec3 aim = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            // The beam gets three particles per block, with at least 6 steps. A 5-block beam gives
            // 15 steps and 16 particles, since i runs from 0 to steps inclusive. A 1-block beam is
            // raised to 6 steps.
            int steps = Math.max(6, (int) (muzzle.m_82554_(aim) * 3.0D));
            for (int i = 0; i <= steps; i++) {
                Vec3 p = muzzle.m_165921_(aim, i / (double) steps);
                sl.m_8767_(ParticleTypes.f_123810_, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.02D, 0.02D, 0.02D, 0.0D);
            }
            this.m_5496_(SoundEvents.f_12417_, 1.4F, 1.6F);
            // The beam deals 7 damage, and the boss is given as both arguments of the damage
            // source.
            target.m_6469_(this.m_269291_().m_269104_(this, this), 7.0F);
        }
        // The second beam is scheduled even when the first was skipped because the target was out
        // of sight.
        if (this.isEnraged()) this.secondBeam = 14; // Rage: a second beam follows the first
    }

    /** Pushes non-hostile living entities in a cone in front of him away from him. */
    private void gust(ServerLevel sl, LivingEntity target) {
        final double range = 8.0D;
        final double lift = 0.36D;
        Vec3 eye = this.m_146892_();
        Vec3 to = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D).m_82546_(eye);
        // If the target's mid-height point sits at the eye, the vector has almost no length and
        // cannot be normalised, so the gust does nothing at all.
        if (to.m_82556_() < 1.0E-4) return;
        Vec3 dir = to.m_82541_();
        // Candidates come from the bounding box grown by 8 on each side. The boss itself and every
        // Enemy are filtered out, so hostile mobs are never pushed.
        for (LivingEntity e : sl.m_6443_(LivingEntity.class, this.m_20191_().m_82400_(range),
                e -> e != this && e.m_6084_() && !e.m_5833_() && !(e instanceof Enemy))) {
            Vec3 rel = e.m_20182_().m_82520_(0.0D, e.m_20206_() * 0.5D, 0.0D).m_82546_(eye);
            // The corners of the box reach beyond 8 blocks, so the distance is checked again here.
            // A dot product of at least 0.5 keeps entities within 60 degrees of the aim. An entity
            // directly to the side has a dot of 0 and is skipped.
            if (rel.m_82553_() > range || rel.m_82541_().m_82526_(dir) < 0.5D) continue; // outside the gust's cone
            Vec3 side = new Vec3(rel.f_82479_, 0.0D, rel.f_82481_);
            // An entity straight above or below the eye has no horizontal offset, so the
            // horizontal part of the aim direction is used to push it instead.
            if (side.m_82556_() < 1.0E-4) side = new Vec3(dir.f_82479_, 0.0D, dir.f_82481_);
            // The push is added to the entity's current velocity: 1.14 horizontally away from the
            // boss plus 0.36 upward.
            Vec3 impulse = side.m_82541_().m_82490_(1.14D).m_82520_(0.0D, lift, 0.0D);
            e.m_20256_(e.m_20184_().m_82549_(impulse));
            e.f_19864_ = true;
        }
        // Particles are placed 1 to 7 blocks along the aim, and both count and spread grow with
        // distance. At i=7 there are 11 particles with a horizontal spread of 1.05.
        for (int i = 1; i <= 7; i++) {
            Vec3 p = eye.m_82549_(dir.m_82490_(i));
            sl.m_8767_(ParticleTypes.f_123796_, p.f_82479_, p.f_82480_ - 0.3D, p.f_82481_, 4 + i, 0.15D * i, 0.12D * i, 0.15D * i, 0.05D);
        }
        this.m_5496_(SoundEvents.f_11893_, 1.4F, 1.3F);
        this.m_5496_(SoundEvents.f_12317_, 1.2F, 0.7F);
    }

    /** Ticks until the enraged follow-up beam fires; 0 when none is pending. */
    private int secondBeam;

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // The decrement runs only while the counter is positive, and the beam fires on the tick it
        // reaches 0, 14 ticks after performSpecial. If the boss is dead by then, the counter still
        // reaches 0 and the beam is dropped.
        if (this.secondBeam > 0 && --this.secondBeam == 0 && this.m_6084_() && this.m_9236_() instanceof ServerLevel sl) {
            LivingEntity target = this.m_5448_();
            // The counter is already 0 at this point, so a missing or dead target cancels the
            // follow-up for good.
            if (target == null || !target.m_6084_()) return;
            // Blink to a spot beside the target before the follow-up beam.
            double bx = this.m_20185_(), by = this.m_20186_(), bz = this.m_20189_();
            // This blink always runs, with no distance check, and uses a 3-block radius instead of
            // 2.5.
            for (int i = 0; i < 8; i++) {
                double a = this.f_19796_.m_188500_() * Math.PI * 2.0D;
                double hx = target.m_20185_() + Math.cos(a) * 3.0D, hz = target.m_20189_() + Math.sin(a) * 3.0D;
                if (!this.m_20984_(hx, target.m_20186_(), hz, false)) continue; // try another spot
                sl.m_8767_(ParticleTypes.f_123789_, bx, by + 1.2D, bz, 30, 0.3D, 0.8D, 0.3D, 0.05D);
                this.m_9236_().m_6263_(null, bx, by, bz, SoundEvents.f_11852_, this.m_5720_(), 1.0F, 1.1F);
                break;
            }
            if (!this.m_142582_(target)) return;
            Vec3 muzzle = this.m_146892_();
            Vec3 aim = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            int steps = Math.max(6, (int) (muzzle.m_82554_(aim) * 3.0D));
            for (int i = 0; i <= steps; i++) {
                Vec3 p = muzzle.m_165921_(aim, i / (double) steps);
                sl.m_8767_(ParticleTypes.f_123810_, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.02D, 0.02D, 0.02D, 0.0D);
            }
            this.m_5496_(SoundEvents.f_12417_, 1.4F, 1.9F);
            target.f_19802_ = 0;
            // The follow-up deals 4 damage, and its higher pitch of 1.9 sets it apart from the
            // 7-damage first beam.
            target.m_6469_(this.m_269291_().m_269104_(this, this), 4.0F);
        }
    }

    // --- Ambient particles ------------------------------------------------------------------------------

    @Override
    public void m_8107_() {
        super.m_8107_();
        // The particles appear only on the client, with a 1 in 4 chance each call, and drift
        // downward at 0.30.
        if (this.m_9236_().f_46443_ && this.f_19796_.m_188503_(4) == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_123760_, this.m_20208_(0.5D), this.m_20187_(), this.m_20262_(0.5D), 0.0D, -0.30D, 0.0D);
        }
    }

    // --- Sounds -----------------------------------------------------------------------------------------

    @Override protected net.minecraft.sounds.SoundEvent getRoarSound() { return com.torrarel.registry.ModSounds.BOSS_GUARDIAN_KNIGHT_ROAR.get(); }
    @Override protected SoundEvent m_7515_() { return com.torrarel.registry.ModSounds.BOSS_GUARDIAN_KNIGHT_AMBIENT.get(); }
    @Override protected SoundEvent m_7975_(DamageSource source) { return com.torrarel.registry.ModSounds.BOSS_GUARDIAN_KNIGHT_HURT.get(); }
    @Override protected SoundEvent m_5592_() { return com.torrarel.registry.ModSounds.BOSS_GUARDIAN_KNIGHT_DEATH.get(); }
}
