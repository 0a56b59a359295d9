package com.torrarel.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Renders armor beyond 20 points as tinted shield icons drawn over the
 * vanilla armor row.
 *
 * <p>Each further 20 points is one tier; every tier paints its shields from
 * icons.png in its own tint on top of the previous one, so the eye can read
 * 40 from 60 without counting.
 */
@Mod.EventBusSubscriber(modid = "torrarel", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ArmorBarOverlay {

    private static final ResourceLocation ICONS = new ResourceLocation("textures/gui/icons.png");

    /** Per-tier rgb. */
    private static final float[][] TIERS = {
            {1.0f, 0.80f, 0.22f},   // 21–40 gold
            {0.30f, 0.95f, 0.85f},  // 41–60 cyan
            {0.76f, 0.52f, 1.0f},   // 61–80 violet
            {1.0f, 0.40f, 0.20f},   // 81+   ember
    };

    private ArmorBarOverlay() {
    }

    @SubscribeEvent
    public static void onArmorBar(RenderGuiOverlayEvent.Post event) {
        // Runs once, right after the vanilla armor row, so the tiers paint on top of it.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.ARMOR_LEVEL.id())) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_ || !(mc.f_91065_ instanceof ForgeGui gui)
                || !gui.shouldDrawSurvivalElements()) {
            return;
        }
        int armor = mc.f_91074_.m_21230_();
        // Up to 20 points the vanilla row already shows everything.
        if (armor <= 20) {
            return;
        }
        GuiGraphics graphics = event.getGuiGraphics();
        int left = event.getWindow().m_85445_() / 2 - 91;
        // Y of the vanilla armor row that was just drawn.
        int top = event.getWindow().m_85446_() - (gui.leftHeight - 10);

        for (int tier = 0; tier < TIERS.length; tier++) {
            // Points left for this tier. At armor 47, tier 0 has 27 (all ten gold), and tier 1 has
            // 7 (three full cyan shields plus one half). Tier 2 is negative and stops the loop.
            // Above 100 the last tier is simply full.
            int value = armor - 20 * (tier + 1);
            if (value <= 0) {
                break;
            }
            float[] c = TIERS[tier];
            graphics.m_280246_(c[0], c[1], c[2], 1.0f);
            // Ten two-point slots like vanilla: a full 9x9 shield from 34/9,
            // and a 5px-wide crop of it where the value ends on an odd point.
            int x = left;
            for (int i = 1; i < 20; i += 2) {
                if (i < value) {
                    graphics.m_280218_(ICONS, x, top, 34, 9, 9, 9);
                } else if (i == value) {
                    graphics.m_280218_(ICONS, x, top, 34, 9, 5, 9);
                }
                x += 8;
            }
        }
        // The tint stays set on the graphics context, so it is reset to avoid colouring later
        // overlays.
        graphics.m_280246_(1.0f, 1.0f, 1.0f, 1.0f);
    }
}
