// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.ai.goal;

import javax.annotation.Nullable;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

/** A random stroll whose spots are never in water (the spot must be air above a non-air block). */
public class WaterAvoidingRandomStrollGoal extends RandomStrollGoal {
    protected final float f_25985_;

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this(mob, speedModifier, 0.001F);
    }

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier, float probability) {
        super(mob, speedModifier);
        this.f_25985_ = probability;
    }

    @Nullable
    @Override
    protected Vec3 m_7037_() {
        // In water, look farther for land.
        if (this.f_25725_.m_20069_()) {
            Vec3 land = randomStandablePos(this.f_25725_, 15, 7);
            return land == null ? super.m_7037_() : land;
        }
        return super.m_7037_();
    }
}
