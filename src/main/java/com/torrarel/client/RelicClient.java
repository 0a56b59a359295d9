package com.torrarel.client;

import com.torrarel.accessory.AccessoryItem;
import com.torrarel.network.AirJumpPacket;
import com.torrarel.network.ChainPullPacket;
import com.torrarel.network.ModNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side input for the relics: a mid-air jump, and a chain pull on sneak + right-click.
 * Only the actions are sent to the server.
 */
@Mod.EventBusSubscriber(modid = "torrarel", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RelicClient {
    /**
     * The jump key state from the last tick, so only a fresh press counts.
     */
    private static boolean wasDown;
    /**
     * Set once the air jump is sent; only being grounded, swimming or climbing clears it, giving
     * one air jump per time in the air.
     */
    private static boolean used;
    /**
     * Ticks since last grounded; a press in the first three airborne ticks is ignored.
     */
    private static int airTicks;

    private RelicClient() {
    }

    @SubscribeEvent
    public static void onRelicClientTick(TickEvent.ClientTickEvent event) {
        // Client ticks fire for both phases; handling only END keeps wasDown updated once per
        // tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) {
            return;
        }

        boolean down = mc.f_91066_.f_92089_.m_90857_();
        if (player.m_20096_() || player.m_20069_() || player.m_6147_()) {
            // Grounded/swimming/climbing resets the charge.
            used = false;
            airTicks = 0;
        } else {
            airTicks++;
            // A fresh jump press after a few ticks airborne, with no screen open; not while flying,
            // gliding or riding.
            if (down && !wasDown && !used && airTicks > 3
                    && mc.f_91080_ == null
                    && !player.m_150110_().f_35935_
                    && !player.m_21255_() && !player.m_20159_()) {
                used = true;
                // Only the request is sent; nothing on the client changes the player's motion
                // here.
                ModNetwork.sendToServer(new AirJumpPacket());
            }
        }
        // Updated every tick, grounded or not, so a key held since take-off is never a fresh
        // press.
        wasDown = down;
    }

    /**
     * Sneak + right-click with the main hand sends a chain pull, unless aiming at a block or
     * holding a block, an accessory or an item with its own use animation.
     */
    @SubscribeEvent
    public static void onRelicUseKey(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || !event.isUseItem() || event.getHand() != InteractionHand.MAIN_HAND
                || !player.m_6144_()) {
            return;
        }
        // Right-clicking a block is left to normal block interaction.
        if (mc.f_91077_ != null && mc.f_91077_.m_6662_() == HitResult.Type.BLOCK) {
            return;
        }
        ItemStack held = player.m_21205_();
        if (held.m_41720_() instanceof BlockItem
                || held.m_41720_() instanceof AccessoryItem
                || held.m_41780_() != UseAnim.NONE) {
            return;
        }
        ModNetwork.sendToServer(new ChainPullPacket());
    }
}
