// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.goal.RangedBowAttackGoal: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;

/**
 * Bow use by a monster: approach until the target is in range and has been seen for 20 ticks,
 * then loose a fully drawn shot (power 1.0) after each draw and attack interval while it stays
 * in sight. The draw is a wait; the bow is not put in use.
 */
public class RangedBowAttackGoal<T extends Monster & RangedAttackMob> extends Goal {
    private final T mob;
    private final double speedModifier;
    private int attackIntervalMin;
    private final float attackRadiusSqr;
    private int attackTime = -1;
    private int seeTime;
    /** Ticks a full bow draw takes; each shot waits the draw plus the attack interval. */
    private static final int DRAW_TICKS = 20;

    public RangedBowAttackGoal(T mob, double speedModifier, int attackIntervalMin, float attackRadius) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.attackIntervalMin = attackIntervalMin;
        this.attackRadiusSqr = attackRadius * attackRadius;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    public void m_25797_(int attackIntervalMin) {
        this.attackIntervalMin = attackIntervalMin;
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = this.mob.m_5448_();
        return target != null && target.m_6084_();
    }

    @Override
    public void m_8056_() {
        this.mob.m_21561_(true);
        this.attackTime = DRAW_TICKS;
    }

    @Override
    public void m_8041_() {
        this.mob.m_21561_(false);
        this.seeTime = 0;
        this.attackTime = -1;
        this.mob.m_21573_().m_26573_();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        LivingEntity target = this.mob.m_5448_();
        if (target == null) return;
        double dist = this.mob.m_20275_(target.m_20185_(), target.m_20186_(), target.m_20189_());
        boolean sees = this.mob.m_142582_(target);
        this.seeTime = sees ? Math.max(this.seeTime, 0) + 1 : Math.min(this.seeTime, 0) - 1;
        if (dist <= this.attackRadiusSqr && this.seeTime >= 20) {
            this.mob.m_21573_().m_26573_();
        } else {
            this.mob.m_21573_().m_5624_(target, this.speedModifier);
        }
        this.mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        if (this.attackTime > 0) {
            --this.attackTime;
        } else if (sees && dist <= this.attackRadiusSqr && this.seeTime >= -60) {
            this.mob.m_6504_(target, 1.0F);
            this.attackTime = this.attackIntervalMin + DRAW_TICKS;
        }
    }
}
