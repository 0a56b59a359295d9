/*
 * Makes a skeleton-based summoned archer that drops all inherited f_21346_ goals and its sun and
 * avoidance goals, leaving lifetime, targeting and following to SpiritSummons on the server. The
 * client side only spawns particles. Its arrows are scaled by SpiritSummons.power and cannot be
 * picked up.
 */
package com.torrarel.entity;

import com.torrarel.spell.SpiritSummons;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FleeSunGoal;
import net.minecraft.world.entity.ai.goal.RestrictSunGoal;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class SpiritArcherEntity extends AbstractSkeleton { public SpiritArcherEntity(EntityType<? extends AbstractSkeleton> type, Level level) { super(type, level);
    this.f_21364_ = 0; }
    protected void m_8099_() {
        super.m_8099_();
        // Runs after super.m_8099_ so the inherited goals exist to be removed. It empties f_21346_
        // and keeps the other f_21345_ goals.
        this.f_21346_.m_148105_().clear();
        this.f_21345_.m_148105_().removeIf(w -> (w.m_26015_() instanceof FleeSunGoal || w.m_26015_() instanceof RestrictSunGoal ||
                w.m_26015_() instanceof AvoidEntityGoal));
    }

    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) {
            if (this.f_19796_.m_188503_(3) == 0) {
                // Client particles appear on about one call in three, around half the width from
                // the center.
                m_9236_().m_7106_(ParticleTypes.f_123746_, m_20208_(0.5D), m_20187_(), m_20262_(0.5D), 0.0D, 0.02D, 0.0D);
            }
            return;
        }
        // Targeting and following run only while SpiritSummons.tickLife returns true.
        if (SpiritSummons.tickLife(this)) {
            SpiritSummons.updateTarget(this);
            SpiritSummons.followOwner(this, 1.1D);
        }
    }

    protected AbstractArrow m_7932_(ItemStack arrowStack, float velocity) {
        AbstractArrow arrow = super.m_7932_(arrowStack, velocity);
        // Passes power / 1.6 to m_36781_ with a floor of 0.5. Power 3.2 gives 2.0, while power 0.4
        // would give 0.25 and is raised to 0.5.
        arrow.m_36781_(Math.max(0.5D, SpiritSummons.power(this) / 1.6D));
        arrow.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
        return arrow;
    }

    protected SoundEvent m_7878_() {
        return SoundEvents.f_12383_;
    }

    protected boolean m_21527_() {
        return false;
    }

    protected boolean m_8028_() {
        return false;
    }

    protected boolean m_6125_() {
        return false;
    }

    public boolean m_6149_() {
        return false;
    }

    public boolean m_6785_(double distance) {
        return false;
    } }
