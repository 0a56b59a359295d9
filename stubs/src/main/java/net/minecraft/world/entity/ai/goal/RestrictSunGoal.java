// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.goal.RestrictSunGoal: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.PathfinderMob;

/**
 * By day, an unhelmeted mob keeps its paths out of sunlight. Paths are plain straight moves here,
 * so the goal holds no path state: it only runs while the condition lasts.
 */
public class RestrictSunGoal extends Goal {
    private final PathfinderMob mob;

    public RestrictSunGoal(PathfinderMob mob) {
        this.mob = mob;
    }

    @Override
    public boolean m_8036_() {
        return this.mob.m_9236_().m_46461_() && this.mob.m_6844_(EquipmentSlot.HEAD).m_41619_();
    }
}
