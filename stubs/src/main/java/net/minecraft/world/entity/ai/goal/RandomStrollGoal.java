// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.goal.RandomStrollGoal: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Now and then (1 in interval) walks to a random standable spot up to 10 blocks away. */
public class RandomStrollGoal extends Goal {
    protected final PathfinderMob f_25725_;
    protected double f_25726_;
    protected double f_25727_;
    protected double f_25728_;
    protected final double f_25729_;
    protected final int f_25730_;

    public RandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this(mob, speedModifier, 120);
    }

    public RandomStrollGoal(PathfinderMob mob, double speedModifier, int interval) {
        this.f_25725_ = mob;
        this.f_25729_ = speedModifier;
        this.f_25730_ = interval;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (this.f_25725_.m_20160_()) return false;
        // Unlike Minecraft, this stub has no check that skips strolling once the mob's no-action
        // time reaches 100 ticks.
        if (this.f_25725_.m_217043_().m_188503_(m_186073_(this.f_25730_)) != 0) return false;
        Vec3 pos = this.m_7037_();
        if (pos == null) return false;
        this.f_25726_ = pos.f_82479_;
        this.f_25727_ = pos.f_82480_;
        this.f_25728_ = pos.f_82481_;
        return true;
    }

    @Nullable
    protected Vec3 m_7037_() {
        return randomStandablePos(this.f_25725_, 10, 7);
    }

    /**
     * A random block within the horizontal and vertical ranges whose own block is air with a
     * non-air block below; inside the mob's restriction when it has one. Null after 10 misses.
     */
    @Nullable
    protected static Vec3 randomStandablePos(PathfinderMob mob, int horizontal, int vertical) {
        Level level = mob.m_9236_();
        RandomSource random = mob.m_217043_();
        BlockPos origin = mob.m_20183_();
        // Minecraft scores several random spots by their path-finding walk value and skips
        // dangerous ones; this stub takes the first standable hit.
        for (int attempt = 0; attempt < 10; attempt++) {
            int x = origin.m_123341_() + random.m_188503_(2 * horizontal + 1) - horizontal;
            int z = origin.m_123343_() + random.m_188503_(2 * horizontal + 1) - horizontal;
            int top = origin.m_123342_() + vertical;
            for (int y = top; y >= origin.m_123342_() - vertical; y--) {
                BlockPos pos = new BlockPos(x, y, z);
                if (level.m_8055_(pos).m_60795_() && !level.m_8055_(pos.m_7495_()).m_60795_()) {
                    if (!mob.m_21536_() || mob.m_21444_(pos)) {
                        return Vec3.m_82539_(pos);
                    }
                    break;
                }
            }
        }
        return null;
    }

    @Override
    public boolean m_8045_() {
        return !this.f_25725_.m_21573_().m_26571_() && !this.f_25725_.m_20160_();
    }

    @Override
    public void m_8056_() {
        this.f_25725_.m_21573_().m_26519_(this.f_25726_, this.f_25727_, this.f_25728_, this.f_25729_);
    }

    @Override
    public void m_8041_() {
        this.f_25725_.m_21573_().m_26573_();
        super.m_8041_();
    }

}
