// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.goal.AvoidEntityGoal: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.phys.Vec3;

/** Runs from the nearest visible entity of a class within maxDist: sprinting while it is within 7 blocks. */
public class AvoidEntityGoal<T extends LivingEntity> extends Goal {
    protected final PathfinderMob f_25015_;
    private final double walkSpeedModifier;
    private final double sprintSpeedModifier;
    @Nullable
    protected T f_25016_;
    protected final float f_25017_;
    protected final Class<T> f_25021_;
    private final TargetingConditions avoidEntityTargeting;
    private Vec3 fleeTo;

    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, float maxDist, double walkSpeedModifier,
                           double sprintSpeedModifier) {
        // Unlike Minecraft, which makes this constructor skip creative and spectator players, this
        // stub accepts every entity.
        this(mob, avoidClass, e -> true, maxDist, walkSpeedModifier, sprintSpeedModifier, e -> true);
    }

    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, Predicate<LivingEntity> avoidPredicate, float maxDist,
                           double walkSpeedModifier, double sprintSpeedModifier, Predicate<LivingEntity> predicateOnAvoidEntity) {
        this.f_25015_ = mob;
        this.f_25021_ = avoidClass;
        this.f_25017_ = maxDist;
        this.walkSpeedModifier = walkSpeedModifier;
        this.sprintSpeedModifier = sprintSpeedModifier;
        this.avoidEntityTargeting = TargetingConditions.m_148353_().m_26883_(maxDist)
                .m_26888_(avoidPredicate.and(predicateOnAvoidEntity));
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        T nearest = null;
        double best = Double.MAX_VALUE;
        for (T e : this.f_25015_.m_9236_().m_6443_(this.f_25021_,
                this.f_25015_.m_20191_().m_82377_(this.f_25017_, 3.0, this.f_25017_), x -> true)) {
            if (!this.avoidEntityTargeting.m_26885_(this.f_25015_, e)) continue;
            double d = this.f_25015_.m_20280_(e);
            if (d < best) {
                best = d;
                nearest = e;
            }
        }
        this.f_25016_ = nearest;
        if (nearest == null) return false;
        // Straight away from the threat, 8 to 16 blocks.
        Vec3 away = this.f_25015_.m_20182_().m_82546_(nearest.m_20182_()).m_82542_(1.0, 0.0, 1.0);
        if (away.m_82556_() < 1.0E-7) {
            double a = this.f_25015_.m_217043_().m_188500_() * Math.PI * 2.0;
            away = new Vec3(Math.cos(a), 0.0, Math.sin(a));
        }
        // Minecraft picks a random spot through path finding and fails when no path reaches it;
        // this stub goes straight away from the threat with no path check.
        double dist = 8.0 + this.f_25015_.m_217043_().m_188503_(9);
        Vec3 pos = this.f_25015_.m_20182_().m_82549_(away.m_82541_().m_82490_(dist));
        if (nearest.m_20238_(pos) < nearest.m_20280_(this.f_25015_)) return false;
        this.fleeTo = pos;
        return true;
    }

    @Override
    public boolean m_8045_() {
        return !this.f_25015_.m_21573_().m_26571_();
    }

    @Override
    public void m_8056_() {
        this.f_25015_.m_21573_().m_26519_(this.fleeTo.f_82479_, this.fleeTo.f_82480_, this.fleeTo.f_82481_, this.walkSpeedModifier);
    }

    @Override
    public void m_8041_() {
        this.f_25016_ = null;
    }

    @Override
    public void m_8037_() {
        if (this.f_25016_ == null) return;
        double speed = this.f_25015_.m_20280_(this.f_25016_) < 49.0 ? this.sprintSpeedModifier : this.walkSpeedModifier;
        // Minecraft only changes the running path's speed here; this stub issues a new move order
        // on each tick.
        this.f_25015_.m_21573_().m_26519_(this.fleeTo.f_82479_, this.fleeTo.f_82480_, this.fleeTo.f_82481_, speed);
    }
}
