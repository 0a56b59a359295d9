// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.monster.RangedAttackMob: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.LivingEntity;

/** A mob that shoots at its target (used by RangedAttackGoal). */
public interface RangedAttackMob {
    void m_6504_(LivingEntity target, float velocity);
}
