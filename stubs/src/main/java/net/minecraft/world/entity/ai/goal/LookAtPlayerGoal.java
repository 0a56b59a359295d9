// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.goal.LookAtPlayerGoal: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

/** Now and then looks at the target, or else the nearest entity of a class, for 2 to 4 seconds. */
public class LookAtPlayerGoal extends Goal {
    protected final Mob f_25512_;
    @Nullable
    protected Entity f_25513_;
    protected final float f_25514_;
    private int lookTime;
    protected final float f_25515_;
    protected final Class<? extends LivingEntity> f_25516_;
    protected final TargetingConditions f_25517_;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this(mob, lookAtType, lookDistance, 0.02F);
    }

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance, float probability) {
        this.f_25512_ = mob;
        this.f_25516_ = lookAtType;
        this.f_25514_ = lookDistance;
        this.f_25515_ = probability;
        this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
        // For players Minecraft also skips entities riding with the mob; this stub has no such
        // filter.
        this.f_25517_ = TargetingConditions.m_148353_().m_26883_(lookDistance);
    }

    @Override
    public boolean m_8036_() {
        if (this.f_25512_.m_217043_().m_188501_() >= this.f_25515_) return false;
        // In Minecraft the attack target set here is overwritten by the nearest-entity search;
        // this stub looks at the target instead.
        if (this.f_25512_.m_5448_() != null) {
            this.f_25513_ = this.f_25512_.m_5448_();
            return true;
        }
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity e : this.f_25512_.m_9236_().m_6443_(this.f_25516_,
                this.f_25512_.m_20191_().m_82377_(this.f_25514_, 3.0, this.f_25514_), x -> true)) {
            if (!this.f_25517_.m_26885_(this.f_25512_, e)) continue;
            double d = this.f_25512_.m_20280_(e);
            if (d < bestDist) {
                bestDist = d;
                best = e;
            }
        }
        this.f_25513_ = best;
        return best != null;
    }

    @Override
    public boolean m_8045_() {
        if (this.f_25513_ == null || !this.f_25513_.m_6084_()) return false;
        if (this.f_25512_.m_20280_(this.f_25513_) > (double) (this.f_25514_ * this.f_25514_)) return false;
        return this.lookTime > 0;
    }

    @Override
    public void m_8056_() {
        this.lookTime = this.m_183277_(40 + this.f_25512_.m_217043_().m_188503_(40));
    }

    @Override
    public void m_8041_() {
        this.f_25513_ = null;
    }

    @Override
    public void m_8037_() {
        if (this.f_25513_ != null && this.f_25513_.m_6084_()) {
            this.f_25512_.m_21563_().m_24946_(this.f_25513_.m_20185_(), this.f_25513_.m_20188_(), this.f_25513_.m_20189_());
            --this.lookTime;
        }
    }
}
