// Stand-in for Minecraft 1.20.1 net.minecraft.world.damagesource.CombatRules: plain replacement so torrarel builds and runs here.
package net.minecraft.world.damagesource;

public class CombatRules {
    /** Damage left after armor: toughness widens how much armor counts against big hits. */
    public static float m_19272_(float damage, float armor, float toughness) {
        float f = 2.0F + toughness / 4.0F;
        float g = Math.max(armor * 0.2F, Math.min(armor - damage / f, 20.0F));
        return damage * (1.0F - g / 25.0F);
    }
}
