package com.torrarel.tool;

import com.torrarel.item.ToolItem;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Partial block for blocking tools such as the longsword. When a player blocks with an unbroken tool whose type
 * can block, the blocked damage is scaled by that type's block ratio.
 */
@Mod.EventBusSubscriber(modid = "torrarel")
public final class LongswordBlockHandler {
    public static final float BLOCK_RATIO = 0.7F;

    private LongswordBlockHandler() {
    }

    @SubscribeEvent
    public static void onShieldBlock(ShieldBlockEvent event) {
        if (!(event.getEntity() instanceof Player blocker)) return;
        // The item the player is currently using to block.
        ItemStack stack = blocker.m_21211_();
        ToolType type = ToolItem.getToolType(stack);
        if (type == null || !type.canBlock() || ToolItem.isBroken(stack)) return;
        // Scales the original blocked amount. Example: ratio 0.7 on 10 blocked blocks 7, and the
        // other 3 are not blocked.
        event.setBlockedDamage(event.getOriginalBlockedDamage() * type.getBlockRatio());
    }
}
