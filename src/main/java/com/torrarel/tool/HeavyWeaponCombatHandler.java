package com.torrarel.tool;

import com.torrarel.item.ToolItem;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Heavy weapons (Kriegshammer, Streitkolben) pierce plate armor: every hit
 * with an unbroken one in the main hand adds a share of the target's armor
 * toughness on top of the damage.
 */
@Mod.EventBusSubscriber(modid = "torrarel")
public final class HeavyWeaponCombatHandler {

    /** Fraction of the target's toughness added as pierce. */
    private static final float TOUGHNESS_PIERCE_FRACTION = 0.5F;

    private HeavyWeaponCombatHandler() {}

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // Any damage whose m_7639_ is a player qualifies, so the bonus depends on the main-hand
        // item at the moment of damage.
        if (!(event.getSource().m_7639_() instanceof Player attacker)) return;
        ItemStack weapon = attacker.m_21205_();
        ToolType type = ToolItem.getToolType(weapon);
        if (type != ToolType.KRIEGSHAMMER && type != ToolType.STREITKOLBEN) return;
        if (ToolItem.isBroken(weapon)) return;

        LivingEntity target = event.getEntity();
        double toughness = target.m_21133_(Attributes.f_22285_);
        // Targets without toughness take unchanged damage.
        if (toughness <= 0.0) return;

        // Example: a toughness of 8 adds 4 to the current amount.
        event.setAmount(event.getAmount() + (float) (toughness * TOUGHNESS_PIERCE_FRACTION));
    }

}
