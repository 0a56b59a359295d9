// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.targeting.TargetingConditions: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.ai.targeting;

import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/** Who may be targeted (combat) or looked at (non-combat): range, line of sight, an extra filter. */
public class TargetingConditions {
    private final boolean isCombat;
    private double range = -1.0;
    private boolean checkLineOfSight = true;
    @Nullable
    private Predicate<LivingEntity> selector;

    private TargetingConditions(boolean isCombat) {
        this.isCombat = isCombat;
    }

    public static TargetingConditions m_148352_() {
        return new TargetingConditions(true);
    }

    public static TargetingConditions m_148353_() {
        return new TargetingConditions(false);
    }

    public TargetingConditions m_26883_(double range) {
        this.range = range;
        return this;
    }

    public TargetingConditions m_148355_() {
        this.checkLineOfSight = false;
        return this;
    }

    public TargetingConditions m_26888_(@Nullable Predicate<LivingEntity> selector) {
        this.selector = selector;
        return this;
    }

    public boolean m_26885_(@Nullable LivingEntity attacker, LivingEntity target) {
        if (attacker == target) return false;
        // Dead, spectating and creative targets are never seen as enemies.
        if (!target.m_6084_() || target.m_5833_() || (target instanceof Player p && p.m_7500_())) return false;
        if (this.selector != null && !this.selector.test(target)) return false;
        if (attacker != null) {
            if (this.isCombat && attacker.m_7307_(target)) return false;
            if (this.range > 0.0) {
                // Unlike the game, the range is not scaled by the target's visibility, such as
                // invisibility or sneaking.
                double max = Math.max(this.range, 2.0);
                if (attacker.m_20280_(target) > max * max) return false;
            }
            if (this.checkLineOfSight && attacker instanceof Mob mob && !mob.m_142582_(target)) return false;
        }
        return true;
    }
}
