package com.torrarel.entity;

import com.torrarel.registry.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.level.Level;

/**
 * The ember warden — a fire guardian with a red boss bar whose melee hits set
 * the target on fire.
 *
 * <p>Signature moves:
 * <ul>
 *   <li><b>Eruption</b>: when the target is within seven blocks, the warden
 *       sends expanding rings of particles out around itself and burns and
 *       damages everything close by.</li>
 *   <li><b>Ember bolts</b>: small fireballs at the target when it is farther
 *       away, or alongside the eruption when enraged ({@link GuardianBossEntity}
 *       enrage), with a wider spread while enraged.</li>
 * </ul>
 */
public class EmberWardenEntity extends GuardianBossEntity {

    public EmberWardenEntity(EntityType<? extends EmberWardenEntity> type, Level level) {
        super(type, level, BossEvent.BossBarColor.RED);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return guardianAttributes(260.0, 9.0, 0.24, 12.0, 0.9);
    }

    @Override
    protected boolean canEnrage() { return true; }

    /** Every successful strike sets the target on fire. */
    @Override
    public boolean m_7327_(Entity target) {
        boolean hit = super.m_7327_(target);
        // Fire is applied only when the parent attack reports a hit.
        if (hit) target.m_20254_(5);
        return hit;
    }

    // ------------------------------------------------------------------------
    //  Signature move — eruption (close) or an ember volley (at range)
    // ------------------------------------------------------------------------

    @Override
    protected int specialInterval() { return 120; }

    @Override
    protected boolean canStartSpecial(LivingEntity target) { return m_142582_(target); }

    @Override
    protected void telegraph() {
        m_5496_(SoundEvents.f_11701_, 1.4F, 0.5F); // warning cue before the special
        if (m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123756_, m_20185_(), m_20186_() + 1.5, m_20189_(),
                    12, 0.6, 0.8, 0.6, 0.0);
        }
    }

    @Override
    protected void performSpecial(LivingEntity target) {
        if (!(m_9236_() instanceof ServerLevel sl)) return;
        // Squared distances avoid a square root: 7 blocks becomes 49.
        boolean close = m_20280_(target) <= 7.0 * 7.0;

        if (close) {
            // Eruption — expanding particle rings around the warden
            m_5496_(SoundEvents.f_11874_, 1.4F, 0.6F);
            // Ring r has radius r and 10 × r points, so the six rings give 10 to 60 points, 210 in
            // all.
            for (int ring = 1; ring <= 6; ring++) {
                int points = ring * 10;
                for (int i = 0; i < points; i++) {
                    double a = 2 * Math.PI * i / points;
                    sl.m_8767_(ParticleTypes.f_123744_, m_20185_() + Math.cos(a) * ring,
                            m_20186_() + 0.2, m_20189_() + Math.sin(a) * ring, 1, 0.05, 0.1, 0.05, 0.01);
                }
            }
            // burn and damage everything close by
            for (LivingEntity le : sl.m_6443_(LivingEntity.class,
                    m_20191_().m_82377_(6, 2, 6), e -> e != this && e.m_6084_() && !(e instanceof GuardianBossEntity)
                            && e.m_20280_(this) <= 40.0)) {
                le.m_20254_(6);
                // Each entity in range is set on fire and takes a flat 7 damage.
                le.m_6469_(m_269291_().m_269333_(this), 7.0F);
            }
        }

        // Ember bolts — always alongside when raging, alone at range
        if (isEnraged() || !close) {
            m_5496_(SoundEvents.f_11705_, 1.4F, 0.7F);
            // The loop runs from -spread to spread: 3 fireballs normally, 5 when enraged.
            int spread = isEnraged() ? 2 : 1;
            for (int i = -spread; i <= spread; i++) {
                // The offset i × 1.5 is added to both x and z, so the shots fan out along a
                // diagonal across the target.
                double dx = target.m_20185_() - m_20185_() + i * 1.5;
                double dy = target.m_20227_(0.5) - m_20227_(0.6);
                double dz = target.m_20189_() - m_20189_() + i * 1.5;
                SmallFireball ball = new SmallFireball(sl, this, dx, dy, dz);
                // Every fireball starts at the warden's centre at 0.6 of its height, matching the
                // aim origin used for dy.
                ball.m_6034_(m_20185_(), m_20227_(0.6), m_20189_());
                sl.m_7967_(ball);
            }
        }
    }

    // ------------------------------------------------------------------------
    //  Ember presence — particles around the body
    // ------------------------------------------------------------------------

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Client-side only, on roughly one update in three.
        if (m_9236_().f_46443_ && f_19796_.m_188503_(3) == 0) {
            m_9236_().m_7106_(ParticleTypes.f_175834_, m_20208_(0.6), m_20187_(), m_20262_(0.6), 0.0, 0.03, 0.0);
        }
    }

    // ------------------------------------------------------------------------
    //  Voice
    // ------------------------------------------------------------------------

    @Override
    protected SoundEvent getRoarSound() { return ModSounds.BOSS_GUARDIAN_WARDEN_ROAR.get(); }

    @Override
    protected SoundEvent m_7515_() { return ModSounds.BOSS_GUARDIAN_WARDEN_AMBIENT.get(); }

    @Override
    protected SoundEvent m_7975_(DamageSource source) { return ModSounds.BOSS_GUARDIAN_WARDEN_HURT.get(); }

    @Override
    protected SoundEvent m_5592_() { return ModSounds.BOSS_GUARDIAN_WARDEN_DEATH.get(); }

    @Override
    public float m_6100_() { return 0.6F; }
}
