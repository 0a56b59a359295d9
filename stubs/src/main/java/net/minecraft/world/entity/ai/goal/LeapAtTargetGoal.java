// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.goal.LeapAtTargetGoal: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/** From the ground, jumps at a target 2 to 4 blocks away. */
public class LeapAtTargetGoal extends Goal {
    private final Mob mob;
    private LivingEntity target;
    private final float yd;

    public LeapAtTargetGoal(Mob mob, float yd) {
        this.mob = mob;
        this.yd = yd;
        this.m_7021_(EnumSet.of(Goal.Flag.JUMP, Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        this.target = this.mob.m_5448_();
        // Unlike Minecraft, which refuses to leap while the mob has a rider, this stub has no
        // rider check.
        if (this.target == null || !this.mob.m_20096_()) return false;
        double d = this.mob.m_20280_(this.target);
        if (d < 4.0 || d > 16.0) return false;
        return this.mob.m_217043_().m_188503_(m_186073_(5)) == 0;
    }

    @Override
    public boolean m_8045_() {
        return !this.mob.m_20096_();
    }

    @Override
    public void m_8056_() {
        Vec3 motion = this.mob.m_20184_();
        Vec3 toward = new Vec3(this.target.m_20185_() - this.mob.m_20185_(), 0.0, this.target.m_20189_() - this.mob.m_20189_());
        if (toward.m_82556_() > 1.0E-7) {
            toward = toward.m_82541_().m_82490_(0.4).m_82549_(motion.m_82490_(0.2));
        }
        this.mob.m_20334_(toward.f_82479_, this.yd, toward.f_82481_);
    }
}
