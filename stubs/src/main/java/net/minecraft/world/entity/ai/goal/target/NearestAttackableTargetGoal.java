// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.phys.AABB;

/** Now and then (1 in randomInterval) targets the nearest living entity of a class that passes the conditions. */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> f_26048_;
    protected final int f_26049_;
    @Nullable
    protected LivingEntity f_26050_;
    protected TargetingConditions f_26051_;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, 10, mustSee, false, null);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee,
                                       boolean mustReach, @Nullable Predicate<LivingEntity> selector) {
        // Unlike the game, mustReach is dropped, so no path to the target is required.
        super(mob, mustSee);
        this.f_26048_ = targetType;
        this.f_26049_ = m_186073_(randomInterval);
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
        this.f_26051_ = TargetingConditions.m_148352_().m_26883_(this.m_7623_()).m_26888_(selector);
    }

    protected AABB m_7255_(double range) {
        return this.f_26135_.m_20191_().m_82377_(range, 4.0, range);
    }

    @Override
    public boolean m_8036_() {
        if (this.f_26049_ > 0 && this.f_26135_.m_217043_().m_188503_(this.f_26049_) != 0) return false;
        this.m_26073_();
        return this.f_26050_ != null;
    }

    protected void m_26073_() {
        // Follow range may change (attribute modifiers), so the conditions use the current value.
        this.f_26051_.m_26883_(this.m_7623_());
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (T candidate : this.f_26135_.m_9236_().m_6443_(this.f_26048_, this.m_7255_(this.m_7623_()),
                e -> true)) {
            // Unlike the game, candidates must also lie within the mob's restriction, and distance
            // is taken from the mob's feet, not its eyes.
            if (!this.m_26150_(candidate, this.f_26051_)) continue;
            double d = this.f_26135_.m_20280_(candidate);
            if (d < bestDist) {
                bestDist = d;
                best = candidate;
            }
        }
        this.f_26050_ = best;
    }

    @Override
    public void m_8056_() {
        this.f_26135_.m_6710_(this.f_26050_);
        super.m_8056_();
    }

}
