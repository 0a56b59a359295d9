// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.goal.FloatGoal: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

/** Keeps the mob swimming up while it is in water or lava. */
public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        this.m_7021_(EnumSet.of(Goal.Flag.JUMP));
    }

    @Override
    public boolean m_8036_() {
        return this.mob.m_20069_() || this.mob.m_20077_();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        if (this.mob.m_217043_().m_188501_() < 0.8F) {
            this.mob.m_21569_().m_24901_();
        }
    }
}
