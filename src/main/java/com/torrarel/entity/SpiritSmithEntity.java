/*
 * Adds a timed ground slam on top of the golem behaviour. When the cooldown has run out and a
 * living target is within about 5.5 blocks, the Smith starts a 14-tick wind-up flagged through
 * synced data. It stands still until the wind-up ends, then slams and restarts a 100-tick
 * cooldown. The slam sprays rings of block particles and damages nearby enemy mobs, launching
 * upward those it hurts; melee hits also swing the main hand.
 */
package com.torrarel.entity;

import com.torrarel.spell.SpiritSummons;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/**
 * The Smith: a {@link SpiritGolemEntity} whose signature move is the ground
 * slam: it winds up, then shatters the ground in a ring that damages and
 * launches nearby hostiles. Slam damage comes from {@link SpiritSummons#power}.
 */
public class SpiritSmithEntity extends SpiritGolemEntity implements GuardianPose {

    /**
     * Synced so clients can read the wind-up through isWindingUp. The server sets it when a
     * wind-up starts and clears it just before the slam.
     */
    private static final EntityDataAccessor<Boolean> WINDUP =
            SynchedEntityData.m_135353_(SpiritSmithEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Ticks left in the current wind-up; 0 means none is running.
     */
    private int windup;
    /**
     * Ticks before a slam may begin; starting at 60 makes a fresh Smith wait before its first
     * slam.
     */
    private int slamCooldown = 60;

    public SpiritSmithEntity(EntityType<? extends IronGolem> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(WINDUP, false);
    }

    @Override
    public boolean isWindingUp() {
        return this.f_19804_.m_135370_(WINDUP);
    }

    @Override
    public boolean isFloatingLook() {
        return false;
    }

    @Override
    public boolean m_7327_(Entity target) {
        this.m_6674_(InteractionHand.MAIN_HAND); // visible punch animation
        return super.m_7327_(target);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_ || !this.m_6084_()) {
            return;
        }
        if (this.windup > 0) {
            // Stops navigation on every wind-up tick so the Smith stays put while telegraphing.
            this.m_21573_().m_26573_();
            // Decrements first, so a wind-up of 14 slams on its 14th tick, and the flag is cleared
            // before the slam.
            if (--this.windup == 0) {
                this.f_19804_.m_135381_(WINDUP, false);
                slam();
                this.slamCooldown = 100;
            }
            return;
        }
        LivingEntity target = this.m_5448_();
        // Keeps counting below zero while no target qualifies; only a finished slam resets it.
        this.slamCooldown--;
        // Squared distance under 30 means roughly 5.5 blocks.
        if (this.slamCooldown <= 0 && target != null
                && target.m_6084_() && this.m_20280_(target) < 30) {
            this.windup = 14; // telegraphed wind-up before the slam
            this.f_19804_.m_135381_(WINDUP, true);
            this.m_5496_(SoundEvents.f_11669_, 1.0F, 0.7F);
        }
    }

    private void slam() {
        if (!(this.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        this.m_5496_(SoundEvents.f_11668_, 1.0F, 0.6F);
        // Five rings, radius 1 to 5 blocks, with 8 points per block of radius: 8+16+24+32+40 = 120
        // bursts.
        for (int ring = 1; ring <= 5; ring++) {
            int points = 8 * ring;
            for (int i = 0; i < points; i++) {
                double angle = Math.PI * 2 * i / points;
                level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                                Blocks.f_50069_.m_49966_()),
                        this.m_20185_() + Math.cos(angle) * ring, this.m_20186_() + 0.1,
                        this.m_20189_() + Math.sin(angle) * ring, 2, 0.1, 0.1, 0.1, 0.1);
            }
        }
        level.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + 0.3,
                this.m_20189_(), 30, 1.5, 0.1, 1.5, 0.05);

        float damage = SpiritSummons.power(this);
        // The box reaches 5 blocks out and 2 up and down; the squared filter of 30 trims it to
        // about 5.5 blocks. Spirits and non-enemies are spared.
        for (Mob mob : level.m_6443_(Mob.class, this.m_20191_().m_82377_(5.0, 2.0, 5.0),
                m -> m instanceof Enemy && m.m_6084_() && !SpiritSummons.isSpirit(m)
                        && m.m_20280_(this) <= 30)) {
            // Upward velocity is added, and the flag set, only for mobs that actually took the
            // damage.
            if (mob.m_6469_(this.m_269291_().m_269333_(this), damage)) {
                mob.m_20256_(mob.m_20184_().m_82520_(0, 0.7, 0)); // knocked skyward
                mob.f_19864_ = true;
            }
        }
    }
}
