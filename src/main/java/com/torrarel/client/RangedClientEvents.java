/*
 * Each FOV calculation checks whether the player is using a TorrarelBowItem. If so, it scales the
 * modifier by a factor that falls from 1 toward 0.85 as the draw nears full.
 */
package com.torrarel.client;

import com.torrarel.item.TorrarelBowItem;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ComputeFovModifierEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-only: narrows the FOV while drawing an Torrarel bow, by up to 15% at full draw.
 */
@Mod.EventBusSubscriber(modid = "torrarel", value = Dist.CLIENT)
public final class RangedClientEvents {
    private RangedClientEvents() {
    }

    @SubscribeEvent
    public static void onComputeFov(ComputeFovModifierEvent event) {
        Player player = event.getPlayer();
        if (player.m_6117_() && player.m_21211_().m_41720_() instanceof TorrarelBowItem bow) {
            // The current use count is divided by the bow's full-draw ticks. For example, 10 of 20
            // gives 0.5.
            float power = (float) player.m_21252_() / bow.getFullDrawTicks(player.m_21211_());
            // Past full draw the value is capped at 1. Below it, squaring eases the zoom in, so
            // 0.5 becomes 0.25 and the multiplier is 1 - 0.0375 = 0.9625.
            power = power > 1.0F ? 1.0F : power * power;
            event.setNewFovModifier(event.getNewFovModifier() * (1.0F - power * 0.15F));
        }
    }
}
