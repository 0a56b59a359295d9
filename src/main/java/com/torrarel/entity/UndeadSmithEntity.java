/*
 * Defines a guardian boss whose special attack is either a close-range ground slam or, against a
 * far target, a chain pull that drags the target toward it. The slam damages and throws upward
 * living non-guardian entities near the boss. When the boss is enraged, the slam also arms a
 * countdown that m_8024_ decrements. When the countdown reaches zero, an aftershock strikes a
 * wider band farther out. specialInterval, canStartSpecial, telegraph and performSpecial are
 * overrides of GuardianBossEntity hooks.
 */
package com.torrarel.entity;

import com.torrarel.registry.ModSounds;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/**
 * The Guardian of the Undead Smith.
 */
public class UndeadSmithEntity extends GuardianBossEntity {

    /**
     * Countdown to the delayed aftershock, where zero means none is pending. An enraged slam sets
     * it to 16 and m_8024_ counts it down. A second enraged slam before it expires restarts it at
     * 16 instead of queuing another.
     */
    private int aftershock;

    public UndeadSmithEntity(EntityType<? extends UndeadSmithEntity> type, Level level) {
        super(type, level, BossEvent.BossBarColor.YELLOW);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return guardianAttributes(220.0D, 8.0D, 0.27D, 8.0D, 0.60D);
    }

    @Override
    protected boolean canEnrage() {
        return true;
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // The pre-decrement only runs while the counter is positive, so this fires once, on the
        // step from 1 to 0. If m_6084_ is false or the level is not a ServerLevel at that moment,
        // the aftershock is lost, because the counter is already zero.
        if (aftershock > 0 && --aftershock == 0 && m_6084_() && this.m_9236_() instanceof ServerLevel sl) {
            aftershock(sl);
        }
    }

    /**
     * Draws rings of radius 6 through 9 with 8 particles per block of radius: 48 + 56 + 64 + 72 =
     * 240 particles. It then damages targets in the band just beyond the slam's reach.
     */
    private void aftershock(ServerLevel level) {
        this.m_5496_(SoundEvents.f_11913_, 0.9f, 0.7f);
        for (int ring = 6; ring <= 9; ring++) {
            int dots = ring * 8;
            for (int i = 0; i < dots; i++) {
                double a = Math.PI * 2 * i / dots;
                level.m_8767_(
                        new BlockParticleOption(
                                ParticleTypes.f_123794_,
                                Blocks.f_152550_.m_49966_()),
                        this.m_20185_() + Math.cos(a) * ring,
                        this.m_20186_() + 0.1,
                        this.m_20189_() + Math.sin(a) * ring,
                        2, 0.1, 0.2, 0.1, 0.1);
            }
        }

        // The box reaches 9 blocks out. The squared-distance test keeps only entities more than 5
        // (25) and at most 9 (81) blocks away, so anything the slam itself covers is skipped.
        // Targets must also pass m_20096_, which the slam does not require, and guardian bosses
        // are never hit.
        for (LivingEntity e : level.m_6443_(LivingEntity.class,
                this.m_20191_().m_82377_(9, 2, 9),
                e -> e != this && e.m_6084_()
                    && !(e instanceof GuardianBossEntity) && e.m_20096_()
                    && e.m_20280_(this) > 25.0 && e.m_20280_(this) <= 81.0)) {
            // The upward push and f_19864_ only follow a hit that m_6469_ accepts; a rejected hit
            // leaves the target's motion alone.
            if (e.m_6469_(this.m_269291_().m_269333_(this), 7.0f)) {
                e.m_20256_(e.m_20184_().m_82520_(0.0, 0.6, 0.0));
                e.f_19864_ = true;
            }
        }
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
        // Allows the special within 6 blocks (36 is 6 squared) or whenever m_142582_ holds.
        // Example: a target 5.6 blocks away (31.4 squared) passes here even without m_142582_.
        // That distance is over performSpecial's cutoff of 30, so it leads to a chain pull, and
        // the pull then stops after its sound.
        return this.m_20280_(target) < 36.0 || m_142582_(target);
    }

    @Override
    protected void telegraph() {
        this.m_5496_(SoundEvents.f_11669_, 1.0f, 0.6f);
    }

    @Override
    protected void performSpecial(LivingEntity target) {
        // Off a server level the special does nothing at all.
        if (!(this.m_9236_() instanceof ServerLevel level)) return;

        // A squared distance over 30, about 5.5 blocks, turns the special into a chain pull. The
        // same 30 bounds the slam's victims, so the target is always covered by exactly one of the
        // two.
        if (this.m_20280_(target) > 30.0) {
            chainPull(level, target);
            return;
        }

        this.m_5496_(SoundEvents.f_11668_, 1.2f, 0.5f);
        this.m_5496_(SoundEvents.f_11913_, 0.6f, 1.2f);
        // Only an enraged slam arms the aftershock, which fires 16 m_8024_ calls later.
        if (isEnraged()) {
            aftershock = 16;
        }

        // Five rings of radius 1 to 5, 8 particles per block of radius: 8 + 16 + 24 + 32 + 40 =
        // 120 particles.
        for (int ring = 1; ring <= 5; ring++) {
            int dots = ring * 8;
            for (int i = 0; i < dots; i++) {
                double a = Math.PI * 2 * i / dots;
                level.m_8767_(
                        new BlockParticleOption(
                                ParticleTypes.f_123794_,
                                Blocks.f_50069_.m_49966_()),
                        this.m_20185_() + Math.cos(a) * ring,
                        this.m_20186_() + 0.1,
                        this.m_20189_() + Math.sin(a) * ring,
                        2, 0.1, 0.1, 0.1, 0.1);
            }
        }
        level.m_8767_(ParticleTypes.f_123813_,
                this.m_20185_(), this.m_20186_() + 0.3, this.m_20189_(),
                3, 1.0, 0.1, 1.0, 0.0);

        // The 5-block box is cut down to a squared distance of 30, which trims its corners. There
        // is no m_20096_ check here, unlike the aftershock.
        for (LivingEntity e : level.m_6443_(LivingEntity.class,
                this.m_20191_().m_82377_(5, 2, 5),
                e -> e != this && e.m_6084_()
                    && !(e instanceof GuardianBossEntity) && e.m_20280_(this) <= 30.0)) {
            if (e.m_6469_(this.m_269291_().m_269333_(this), 9.0f)) {
                e.m_20256_(e.m_20184_().m_82520_(0.0, 0.75, 0.0));
                e.f_19864_ = true;
            }
        }
    }

    /**
     * The sound always plays, but without m_142582_ on the target nothing else happens, so the
     * special is spent with no effect.
     */
    private void chainPull(ServerLevel level, LivingEntity target) {
        this.m_5496_(SoundEvents.f_11745_, 1.6f, 0.6f);
        if (!m_142582_(target)) return;

        Vec3 from = this.m_20182_().m_82520_(0.0, this.m_20206_() * 0.7, 0.0);
        Vec3 to = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
        // Uses at least 6 segments, otherwise 3 per block. A 10-block line gives 30 segments and
        // 31 particles, because the loop includes both ends.
        int steps = Math.max(6, (int) (from.m_82554_(to) * 3.0));
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.m_165921_(to, (double) i / steps);
            level.m_8767_(ParticleTypes.f_123797_,
                    p.f_82479_, p.f_82480_, p.f_82481_, 1, 0, 0, 0, 0.0);
        }

        // The pull below does not depend on this hit landing, unlike the slam's knockback.
        target.m_6469_(this.m_269291_().m_269333_(this), 4.0f);
        Vec3 pull = this.m_20182_().m_82546_(target.m_20182_());
        // Clamping the distance to at least 1 keeps the later division finite when the target
        // stands on the boss.
        double dist = Math.max(1.0, pull.m_82553_());
        // Strength starts at 0.5 and grows 0.12 per block, capped at 2.2. A target 10 blocks away
        // gets 1.7. From about 14.2 blocks onward it gets 2.2, for example 15 blocks gives 2.3,
        // which is capped to 2.2.
        double strength = Math.min(2.2, 0.5 + dist * 0.12);
        // Scaling by strength / dist gives a vector of length strength pointing from the target
        // toward the boss.
        Vec3 vel = pull.m_82490_(strength / dist);
        // The vertical part gets 0.3 added and is floored at 0.35, so the target is lifted even
        // when the boss stands below it.
        target.m_20334_(vel.f_82479_, Math.max(0.35, vel.f_82480_ + 0.3), vel.f_82481_);
        target.f_19864_ = true;
        level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_11794_, this.m_5720_(), 1.2f, 0.8f);
    }

    @Override
    protected SoundEvent getRoarSound() {
        return ModSounds.BOSS_GUARDIAN_SMITH_ROAR.get();
    }

    @Override
    protected SoundEvent m_7515_() {
        return ModSounds.BOSS_GUARDIAN_SMITH_AMBIENT.get();
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return ModSounds.BOSS_GUARDIAN_SMITH_HURT.get();
    }

    @Override
    protected SoundEvent m_5592_() {
        return ModSounds.BOSS_GUARDIAN_SMITH_DEATH.get();
    }

    @Override
    public float m_6100_() {
        return 0.65f;
    }
}
