package com.torrarel.client;

import com.torrarel.item.TorrarelBowItem;
import com.torrarel.item.TorrarelCrossbowItem;
import com.torrarel.ranged.ArrowSelection;
import com.torrarel.ranged.ClientArrowSelection;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;

import net.minecraft.client.AttackIndicatorStatus;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

/**
 * Trigger glue for the Arrow Wheel: the in-game {@code R} bind plus the
 * ammo readout beside the hotbar.
 * <p>
 * Opening routes through {@link SpellClient#tryOpenWheel()} first; the arrow
 * wheel only opens when the spell wheel does not. Both keyboard and mouse
 * presses of the bind open the wheel.
 */
public final class ArrowWheelClient {

    /** Default bind: R. */
    public static final KeyMapping WHEEL_KEY = new KeyMapping(
            "key.torrarel.arrow_wheel", KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_R, "key.categories.torrarel");

    private ArrowWheelClient() {
    }

    /**
     * Registration events arrive on the MOD bus, while the input and tick handlers below use the
     * Forge bus.
     */
    @Mod.EventBusSubscriber(modid = "torrarel", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ArrowWheelModEvents {

        private ArrowWheelModEvents() {
        }

        @SubscribeEvent
        public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
            event.register(WHEEL_KEY);
        }

        /**
         * The next-arrow readout right of the hotbar, registered above the
         * hotbar overlay and shown while an Torrarel bow or crossbow is held.
         */
        @SubscribeEvent
        public static void onRegisterOverlays(RegisterGuiOverlaysEvent event) {
            // Registering above HOTBAR draws the badge over the hotbar.
            event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "arrow_selection", (gui, graphics, partialTick, screenWidth, screenHeight) -> {
                Minecraft mc = Minecraft.m_91087_();
                LocalPlayer player = mc.f_91074_;
                // No badge appears without a player, under the listed option and player checks, or
                // without an Torrarel launcher in either hand.
                if (player == null || mc.f_91066_.f_92062_ || player.m_5833_()
                        || !holdsTorrarelLauncher(player)) {
                    return;
                }
                // An empty resolved stack shows no badge.
                ItemStack next = ArrowSelection.resolveAmmo(player, false);
                if (next.m_41619_()) {
                    return;
                }
                // Right of the hotbar: screen center + half the 182px bar + 8.
                // Left-handed players have the offhand slot on this side.
                int x = screenWidth / 2 + 91 + 8;
                if (player.m_5737_() == HumanoidArm.LEFT && !player.m_21206_().m_41619_()) {
                    x += 29;
                }
                if (mc.f_91066_.m_232120_().m_231551_() == AttackIndicatorStatus.HOTBAR) {
                    x += 24; // the attack indicator sits right of the hotbar
                }
                // This aligns the 22px badge with the hotbar row. The disc centre sits at x+11,
                // y+11.
                int y = screenHeight - 22;
                // Slot-sized badge: a dark disc and ring behind the next arrow,
                // its count, and a "!" when the arrow that will fire differs
                // from the selected one.
                EmberGui.disc(graphics, x + 11, y + 11, 11.5F, 0x90000000);
                EmberGui.ring(graphics, x + 11, y + 11, 10.0F, 11.5F,
                        0.0D, Math.PI * 2, 0xFFE6782A);
                ItemStack template = ArrowSelection.makeTemplate(next);
                graphics.m_280480_(template, x + 3, y + 3);
                int ammo = ArrowSelection.countAmmo(player, template);
                // When the count is zero or less and f_35937_ is set, the badge shows ∞ instead of
                // the number.
                String count = ammo <= 0 && player.m_150110_().f_35937_ ? "\u221E" : String.valueOf(ammo);
                // The push must be paired with the pop below, or later overlays inherit the z
                // offset.
                graphics.m_280168_().m_85836_();
                graphics.m_280168_().m_252880_(0, 0, 200); // over the item
                // The count is right-aligned so its last character ends at x+21.
                graphics.m_280056_(mc.f_91062_, count, x + 21 - mc.f_91062_.m_92895_(count), y + 13,
                        0xFFFFFF, true);
                ItemStack selected = ClientArrowSelection.get();
                // An empty selection counts as no mismatch, so no "!" is drawn.
                if (!selected.m_41619_() && !ArrowSelection.matches(next, selected)) {
                    graphics.m_280056_(mc.f_91062_, "!", x + 2, y + 1, 0xFF5555, true);
                }
                graphics.m_280168_().m_85849_();
            });
        }
    }

    @Mod.EventBusSubscriber(modid = "torrarel", value = Dist.CLIENT)
    public static final class ArrowWheelForgeEvents {

        private ArrowWheelForgeEvents() {
        }

        /** Keyboard presses of the bind. */
        @SubscribeEvent
        public static void onKey(InputEvent.Key event) {
            // Only the initial press opens the wheel, so repeats and releases do nothing.
            if (event.getAction() == GLFW.GLFW_PRESS
                    && WHEEL_KEY.m_90832_(event.getKey(), event.getScanCode())) {
                openWheel();
            }
        }

        /** Mouse presses of the bind. */
        @SubscribeEvent
        public static void onMouse(InputEvent.MouseButton.Post event) {
            if (event.getAction() == GLFW.GLFW_PRESS
                    && WHEEL_KEY.m_90830_(event.getButton())) {
                openWheel();
            }
        }

        /** Drain queued clicks every tick, wherever they came from. */
        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            if (event.phase == TickEvent.Phase.END) {
                // Opening is driven by the input events, so this loop only discards queued clicks
                // to keep them from piling up.
                while (WHEEL_KEY.m_90859_()) {
                    // the handlers above do the work
                }
            }
        }
    }

    private static void openWheel() {
        // The spell wheel takes precedence, and the arrow wheel opens only when it declines.
        if (SpellClient.tryOpenWheel()) {
            return; // the spell wheel opened instead
        }
        Minecraft mc = Minecraft.m_91087_();
        // Nothing opens without a player or while f_91080_ is set.
        if (mc.f_91074_ != null && mc.f_91080_ == null) {
            List<ItemStack> kinds = ArrowSelection.collectKinds(mc.f_91074_);
            // With no arrows the player gets an action-bar message and no screen opens.
            if (kinds.isEmpty()) {
                mc.f_91074_.m_5661_(Component.m_237113_("No arrows on you"), true);
                return;
            }
            mc.m_91152_(new ArrowWheelScreen(kinds));
        }
    }

    /** Only Torrarel bows and crossbows, in either hand, show the readout. */
    private static boolean holdsTorrarelLauncher(LocalPlayer player) {
        return isLauncher(player.m_21205_()) || isLauncher(player.m_21206_());
    }

    private static boolean isLauncher(ItemStack stack) {
        return stack.m_41720_() instanceof TorrarelBowItem
                || stack.m_41720_() instanceof TorrarelCrossbowItem;
    }
}
