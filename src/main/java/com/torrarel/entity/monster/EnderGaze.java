package com.torrarel.entity.monster;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Sight test: whether a player is looking directly at a mob.
 */
public final class EnderGaze {
    private EnderGaze() {
    }

    /** True if {@code watcher} is a non-creative, non-spectator player whose crosshair sits on {@code mob} and can see it. */
    public static boolean isLookedAtBy(LivingEntity mob, LivingEntity watcher) {
        if (!(watcher instanceof Player player) || player.m_7500_() || player.m_5833_()) {
            return false;
        }
        Vec3 view = player.m_20252_(1.0F).m_82541_();
        Vec3 to = new Vec3(mob.m_20185_() - player.m_20185_(),
                mob.m_20188_() - player.m_20188_(),
                mob.m_20189_() - player.m_20189_());
        double distance = to.m_82553_();
        // With both eye positions almost equal, the direction cannot be normalised. That case
        // counts as not looked at.
        if (distance < 0.01D) {
            return false;
        }
        // At 5 blocks the dot product must exceed 0.995; at 0.5 blocks it must exceed 0.95.
        to = to.m_82541_();
        // The allowed cone narrows with distance.
        return view.m_82526_(to) > 1.0D - (0.025D / distance) && player.m_142582_(mob);
    }
}
