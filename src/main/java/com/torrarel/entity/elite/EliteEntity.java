/*
 * Provides the base for hostile mobs whose special attack comes after a wind-up. Once the cooldown
 * runs out and canStartSpecial passes, a wind-up of windupTicks calls begins. During it, m_26573_
 * is called on the navigation and the look control is turned to the target. When the wind-up ends,
 * performSpecial runs and the cooldown restarts at specialInterval. Wind-up state lives in a
 * synced boolean read by isWindingUp, while the counters stay private to this instance. Subclasses
 * add goals through registerMovementGoals and run their own timers through tickTimers, which
 * m_8024_ calls before any target check.
 */
package com.torrarel.entity.elite;

import com.torrarel.entity.GuardianPose;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Base for elite mobs that wind up and then perform a special attack.
 */
public abstract class EliteEntity extends Monster implements GuardianPose {

    /**
     * Synced flag mirroring whether the private windup counter is running. Every place that
     * changes windup also writes this flag, so the two stay in step.
     */
    private static final EntityDataAccessor<Boolean> WINDUP =
            SynchedEntityData.m_135353_(EliteEntity.class, EntityDataSerializers.f_135035_);

    private int windup;
    /**
     * Starts at 60, so a new elite waits before its first special. It keeps falling below zero
     * while canStartSpecial fails, so the special starts as soon as that check passes.
     */
    private int specialCooldown = 60;

    protected EliteEntity(EntityType<? extends EliteEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 30;
    }

    protected static AttributeSupplier.Builder eliteAttributes(double health, double attack,
                                                                double speed, double armor,
                                                                double knockback) {
        // The last attribute is fixed at 24 for every elite; the other five come from the
        // arguments in order.
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, health)
                .m_22268_(Attributes.f_22281_, attack)
                .m_22268_(Attributes.f_22279_, speed)
                .m_22268_(Attributes.f_22284_, armor)
                .m_22268_(Attributes.f_22278_, knockback)
                .m_22268_(Attributes.f_22277_, 24.0);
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
    protected void m_8099_() {
        // registerMovementGoals runs between priority 0 and the wandering goals at 6 to 8. The
        // subclasses here use 2 and 3, which places their goals ahead of wandering.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        registerMovementGoals();
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 10.0f));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));

        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    protected abstract void registerMovementGoals();

    protected abstract int specialInterval();

    protected abstract boolean canStartSpecial(LivingEntity target);

    protected abstract void telegraph(LivingEntity target);

    protected abstract void performSpecial(LivingEntity target);

    /**
     * Default wind-up length, which subclasses may override; EmberThrowerEntity uses 18.
     */
    protected int windupTicks() {
        return 16;
    }

    /**
     * Runs on every m_8024_ call, even with no target, so subclass timers keep moving while idle.
     */
    protected void tickTimers() {
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        tickTimers();

        LivingEntity target = this.m_5448_();
        // Losing the target cancels a wind-up without firing the special. The cooldown is left as
        // it was, so a new target can be engaged as soon as canStartSpecial passes.
        if (target == null || !target.m_6084_()) {
            if (windup > 0) {
                windup = 0;
                this.f_19804_.m_135381_(WINDUP, false);
            }
            return;
        }

        if (windup > 0) {
            this.m_21573_().m_26573_();
            this.m_21563_().m_24960_(target, 30.0f, 30.0f);
            // With a 16-call wind-up, performSpecial runs on the 16th call after the one that
            // started it.
            if (--windup == 0) {
                this.f_19804_.m_135381_(WINDUP, false);
                performSpecial(target);
                specialCooldown = specialInterval();
            }
            return;
        }

        // The cooldown only counts down when there is a live target and no wind-up. Once it
        // reaches zero, canStartSpecial is retried on every call.
        if (--specialCooldown <= 0 && canStartSpecial(target)) {
            windup = windupTicks();
            this.f_19804_.m_135381_(WINDUP, true);
            telegraph(target);
        }
    }
}
