// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.goal.MeleeAttackGoal: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;

/** Walks to the mob's target and hits it when in reach, at most once per attack interval (20 ticks). */
public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob f_25540_;
    private final double speedModifier;
    private final boolean followingTargetEvenIfNotSeen;
    private int ticksUntilNextPathRecalculation;
    private int ticksUntilNextAttack;
    private final int attackInterval = 20;

    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.f_25540_ = mob;
        this.speedModifier = speedModifier;
        this.followingTargetEvenIfNotSeen = followingTargetEvenIfNotSeen;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = this.f_25540_.m_5448_();
        // Minecraft checks this at most once per 20 ticks, and only when a path to the target
        // exists or the target is already in reach; this stub starts whenever a live target
        // exists.
        return target != null && target.m_6084_();
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = this.f_25540_.m_5448_();
        if (target == null || !target.m_6084_()) return false;
        if (!this.followingTargetEvenIfNotSeen) return !this.f_25540_.m_21573_().m_26571_();
        if (!this.f_25540_.m_21444_(target.m_20183_())) return false;
        return !(target instanceof Player p) || (!p.m_5833_() && !p.m_7500_());
    }

    @Override
    public void m_8056_() {
        this.f_25540_.m_21573_().m_5624_(this.f_25540_.m_5448_(), this.speedModifier);
        this.f_25540_.m_21561_(true);
        this.ticksUntilNextPathRecalculation = 0;
        this.ticksUntilNextAttack = 0;
    }

    @Override
    public void m_8041_() {
        LivingEntity target = this.f_25540_.m_5448_();
        if (target instanceof Player p && (p.m_5833_() || p.m_7500_())) {
            this.f_25540_.m_6710_(null);
        }
        this.f_25540_.m_21561_(false);
        this.f_25540_.m_21573_().m_26573_();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        LivingEntity target = this.f_25540_.m_5448_();
        if (target == null) return;
        this.f_25540_.m_21563_().m_24960_(target, 30.0F, 30.0F);
        double dist = this.f_25540_.m_20280_(target);
        this.ticksUntilNextPathRecalculation = Math.max(this.ticksUntilNextPathRecalculation - 1, 0);
        // Before pathing again, Minecraft also waits until the target has moved at least a block
        // since the last path or a 5% roll passes; this stub repaths whenever the timer runs out.
        if ((this.followingTargetEvenIfNotSeen || this.f_25540_.m_142582_(target))
                && this.ticksUntilNextPathRecalculation <= 0) {
            // Re-aim more rarely the farther the target is.
            this.ticksUntilNextPathRecalculation = 4 + this.f_25540_.m_217043_().m_188503_(7);
            if (dist > 1024.0) {
                this.ticksUntilNextPathRecalculation += 10;
            } else if (dist > 256.0) {
                this.ticksUntilNextPathRecalculation += 5;
            }
            if (!this.f_25540_.m_21573_().m_5624_(target, this.speedModifier)) {
                this.ticksUntilNextPathRecalculation += 15;
            }
            this.ticksUntilNextPathRecalculation = this.m_183277_(this.ticksUntilNextPathRecalculation);
        }
        this.ticksUntilNextAttack = Math.max(this.ticksUntilNextAttack - 1, 0);
        this.m_6739_(target, dist);
    }

    protected void m_6739_(LivingEntity enemy, double distanceSqr) {
        if (distanceSqr <= this.m_6639_(enemy) && this.ticksUntilNextAttack <= 0) {
            this.m_25563_();
            this.f_25540_.m_6674_(InteractionHand.MAIN_HAND);
            this.f_25540_.m_7327_(enemy);
        }
    }

    protected void m_25563_() {
        this.ticksUntilNextAttack = this.m_183277_(this.attackInterval);
    }

    protected boolean m_25564_() {
        return this.ticksUntilNextAttack <= 0;
    }

    protected int m_25565_() {
        return this.ticksUntilNextAttack;
    }

    protected int m_25566_() {
        return this.m_183277_(this.attackInterval);
    }

    /** Squared reach: twice the mob's width, squared, plus the target's width. */
    protected double m_6639_(LivingEntity enemy) {
        double w = this.f_25540_.m_20205_() * 2.0F;
        return w * w + enemy.m_20205_();
    }
}
