// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.goal.MoveBackToVillageGoal: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.ai.goal;

import javax.annotation.Nullable;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

/** Walks back toward the nearest village. */
public class MoveBackToVillageGoal extends RandomStrollGoal {
    public MoveBackToVillageGoal(PathfinderMob mob, double speedModifier, boolean checkNoActionTime) {
        super(mob, speedModifier, 10);
    }

    /** No village data (points of interest) exists here, so there is never a village to head to. */
    @Nullable
    @Override
    protected Vec3 m_7037_() {
        return null;
    }
}
