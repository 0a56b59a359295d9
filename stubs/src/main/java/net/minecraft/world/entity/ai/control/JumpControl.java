// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.control.JumpControl: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/** A requested jump, done on the next tick: swim up in water or lava, or a 0.42 jump from the ground. */
public class JumpControl {
    private final Mob mob;
    protected boolean f_24897_;

    public JumpControl(Mob mob) {
        this.mob = mob;
    }

    public void m_24901_() {
        this.f_24897_ = true;
    }

    public void m_8124_() {
        if (!this.f_24897_) return;
        this.f_24897_ = false;
        Vec3 motion = this.mob.m_20184_();
        if (this.mob.m_20069_() || this.mob.m_20077_()) {
            this.mob.m_20256_(motion.m_82520_(0.0, 0.04, 0.0));
        } else if (this.mob.m_20096_()) {
            this.mob.m_20334_(motion.f_82479_, 0.42, motion.f_82481_);
        }
    }
}
