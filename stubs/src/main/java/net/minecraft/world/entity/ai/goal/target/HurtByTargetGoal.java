// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

/** Targets whoever last hurt the mob (each new hit counts once). */
public class HurtByTargetGoal extends TargetGoal {
    private static final TargetingConditions HURT_BY_TARGETING = TargetingConditions.m_148352_().m_148355_();
    private final Class<?>[] toIgnoreDamage;
    private int timestamp;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, true);
        this.toIgnoreDamage = toIgnoreDamage;
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        int stamp = this.f_26135_.m_21213_();
        LivingEntity attacker = this.f_26135_.m_21188_();
        // Unlike the game, a player attacker is still targeted when the universalAnger game rule
        // is on.
        if (stamp == this.timestamp || attacker == null) return false;
        for (Class<?> ignored : this.toIgnoreDamage) {
            if (ignored.isAssignableFrom(attacker.getClass())) return false;
        }
        return this.m_26150_(attacker, HURT_BY_TARGETING);
    }

    @Override
    public void m_8056_() {
        this.f_26135_.m_6710_(this.f_26135_.m_21188_());
        this.f_26137_ = this.f_26135_.m_5448_();
        this.timestamp = this.f_26135_.m_21213_();
        this.f_26138_ = 300;
        super.m_8056_();
    }
}
