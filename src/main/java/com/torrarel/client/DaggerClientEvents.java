package com.torrarel.client;

import com.torrarel.item.ToolItem;
import com.torrarel.network.DaggerAirSwingPacket;
import com.torrarel.network.ModNetwork;
import com.torrarel.tool.ToolType;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client side of dual-wielded daggers: handles the attack key while both hands hold daggers.
 * <ul>
 *   <li>Aimed at an entity: the client hand swing is suppressed.</li>
 *   <li>Aimed at nothing: the client hand swing is suppressed and a
 *       {@link DaggerAirSwingPacket} tells the server about the air swing.</li>
 *   <li>Aimed at a block: the normal hand swing plays.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "torrarel", value = Dist.CLIENT)
public final class DaggerClientEvents {
    private DaggerClientEvents() {}

    private static final boolean DEBUG = false;

    @SubscribeEvent
    public static void onAttackKey(InputEvent.InteractionKeyMappingTriggered event) {
        // Only the attack key is handled; use-item presses pass through untouched.
        if (!event.isAttack()) return;
        Minecraft mc = Minecraft.m_91087_();
        // Both hands must hold daggers. With no player or only one dagger, the event is left as it
        // is and the vanilla swing plays.
        if (mc.f_91074_ == null || !isDagger(mc.f_91074_.m_21205_()) || !isDagger(mc.f_91074_.m_21206_())) {
            return;
        }
        HitResult hit = mc.f_91077_;
        if (hit instanceof EntityHitResult) {
            // Entity: no client swing animation.
            event.setSwingHand(false);
        } else if (hit == null || hit.m_6662_() == HitResult.Type.MISS) {
            // Nothing under the cursor: no client swing, the server is told about the air swing.
            event.setSwingHand(false);
            // One packet per attack key event, sent only on a miss. Entity and block hits send
            // nothing.
            ModNetwork.sendToServer(new DaggerAirSwingPacket());
        }
        // Block hit: the plain hand swing stays.
    }

    /**
     * A dagger is a ToolItem whose tool type reads DAGGER; any other item fails the instanceof
     * first.
     */
    private static boolean isDagger(ItemStack stack) {
        return stack.m_41720_() instanceof ToolItem && ToolItem.getToolType(stack) == ToolType.DAGGER;
    }
}
