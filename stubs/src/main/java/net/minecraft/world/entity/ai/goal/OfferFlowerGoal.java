// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.goal.OfferFlowerGoal: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.animal.IronGolem;

/** An iron golem holding out a flower to a nearby villager. */
public class OfferFlowerGoal extends Goal {
    private final IronGolem golem;

    public OfferFlowerGoal(IronGolem golem) {
        this.golem = golem;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    /** Villagers do not exist here, so there is never one to offer a flower to. */
    @Override
    public boolean m_8036_() {
        return false;
    }
}
