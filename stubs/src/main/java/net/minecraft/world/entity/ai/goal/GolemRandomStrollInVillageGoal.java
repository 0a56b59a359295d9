// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.goal.GolemRandomStrollInVillageGoal: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

/** An iron golem's wander. There are no villages here, so it strolls like a plain random stroll. */
public class GolemRandomStrollInVillageGoal extends RandomStrollGoal {
    public GolemRandomStrollInVillageGoal(PathfinderMob mob, double speedModifier) {
        super(mob, speedModifier, 240);
    }
}
