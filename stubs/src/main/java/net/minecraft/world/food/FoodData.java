// Stand-in for Minecraft 1.20.1 net.minecraft.world.food.FoodData: plain replacement so torrarel builds and runs here.
package net.minecraft.world.food;

import net.minecraft.world.entity.player.Player;

/** Hunger: exhaustion wears saturation, then food; full food heals, empty food starves. */
public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;
    private int tickTimer;

    public void m_38703_(float exhaustion) {
        this.exhaustionLevel = Math.min(exhaustionLevel + exhaustion, 40.0F);
    }

    /**
     * Ignores difficulty and the naturalRegeneration rule, unlike vanilla, where peaceful never
     * lowers food and starvation stops at 10 health on easy, 1 on normal, none on hard.
     */
    public void m_38710_(Player player) {
        if (exhaustionLevel > 4.0F) {
            exhaustionLevel -= 4.0F;
            if (saturationLevel > 0.0F) saturationLevel = Math.max(saturationLevel - 1.0F, 0.0F);
            else foodLevel = Math.max(foodLevel - 1, 0);
        }
        boolean hurt = player.m_21223_() > 0.0F && player.m_21223_() < player.m_21233_();
        if (saturationLevel > 0.0F && hurt && foodLevel >= 20) {
            ++tickTimer;
            if (tickTimer >= 10) {
                float f = Math.min(saturationLevel, 6.0F);
                player.m_5634_(f / 6.0F);
                m_38703_(f);
                tickTimer = 0;
            }
        } else if (foodLevel >= 18 && hurt) {
            ++tickTimer;
            if (tickTimer >= 80) {
                player.m_5634_(1.0F);
                m_38703_(6.0F);
                tickTimer = 0;
            }
        } else if (foodLevel <= 0) {
            ++tickTimer;
            if (tickTimer >= 80) {
                if (player.m_21223_() > 1.0F) player.m_6469_(player.m_269291_().starve(), 1.0F);
                tickTimer = 0;
            }
        } else {
            tickTimer = 0;
        }
    }
}
