// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.goal.RangedAttackGoal: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.RangedAttackMob;

/**
 * Closes in until the target has been seen for 5 ticks within the attack radius, then fires
 * (performRangedAttack) every interval ticks while the target is in sight.
 */
public class RangedAttackGoal extends Goal {
    private final Mob mob;
    private final RangedAttackMob rangedAttackMob;
    private LivingEntity target;
    private int attackTime = -1;
    private final double speedModifier;
    private int seeTime;
    private final int attackIntervalMin;
    private final int attackIntervalMax;
    private final float attackRadius;
    private final float attackRadiusSqr;

    public RangedAttackGoal(RangedAttackMob mob, double speedModifier, int attackInterval, float attackRadius) {
        this(mob, speedModifier, attackInterval, attackInterval, attackRadius);
    }

    public RangedAttackGoal(RangedAttackMob mob, double speedModifier, int attackIntervalMin, int attackIntervalMax,
                            float attackRadius) {
        if (!(mob instanceof LivingEntity)) {
            throw new IllegalArgumentException("ArrowAttackGoal requires Mob implements RangedAttackMob");
        }
        this.rangedAttackMob = mob;
        this.mob = (Mob) mob;
        this.speedModifier = speedModifier;
        this.attackIntervalMin = attackIntervalMin;
        this.attackIntervalMax = attackIntervalMax;
        this.attackRadius = attackRadius;
        this.attackRadiusSqr = attackRadius * attackRadius;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity t = this.mob.m_5448_();
        if (t != null && t.m_6084_()) {
            this.target = t;
            return true;
        }
        return false;
    }

    @Override
    public boolean m_8045_() {
        return this.m_8036_() || (this.target.m_6084_() && !this.mob.m_21573_().m_26571_());
    }

    @Override
    public void m_8041_() {
        this.target = null;
        this.seeTime = 0;
        this.attackTime = -1;
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        double dist = this.mob.m_20275_(this.target.m_20185_(), this.target.m_20186_(), this.target.m_20189_());
        // Checks line of sight directly each tick, where Minecraft's goal asks the mob's sensing,
        // which caches the answer until the next tick.
        boolean sees = this.mob.m_142582_(this.target);
        this.seeTime = sees ? this.seeTime + 1 : 0;
        if (dist <= this.attackRadiusSqr && this.seeTime >= 5) {
            this.mob.m_21573_().m_26573_();
        } else {
            this.mob.m_21573_().m_5624_(this.target, this.speedModifier);
        }
        this.mob.m_21563_().m_24960_(this.target, 30.0F, 30.0F);
        if (--this.attackTime == 0) {
            if (!sees) return;
            float f = (float) Math.sqrt(dist) / this.attackRadius;
            this.rangedAttackMob.m_6504_(this.target, Mth.m_14036_(f, 0.1F, 1.0F));
            this.attackTime = (int) Math.floor(f * (float) (this.attackIntervalMax - this.attackIntervalMin) + (float) this.attackIntervalMin);
        } else if (this.attackTime < 0) {
            double f = Math.sqrt(dist) / (double) this.attackRadius;
            this.attackTime = (int) Math.floor(this.attackIntervalMin + f * (this.attackIntervalMax - this.attackIntervalMin));
        }
    }
}
