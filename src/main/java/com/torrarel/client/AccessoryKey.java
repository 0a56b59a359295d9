package com.torrarel.client;

import com.torrarel.network.ModNetwork;
import com.torrarel.network.OpenAccessoriesPacket;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Accessories keybind. Pressing it sends an {@link OpenAccessoriesPacket} to the
 * server, which decides whether to open the accessories screen.
 */
public final class AccessoryKey {

    public static final String KEY_NAME = "key.torrarel.accessories";

    /**
     * UNIVERSAL lets the key match both in game and on screens. The inventory screen case is
     * handled separately below.
     */
    public static final KeyMapping OPEN_KEY = new KeyMapping(
            KEY_NAME,
            KeyConflictContext.UNIVERSAL,
            InputConstants.Type.KEYSYM,
            75, // K
            "key.categories.torrarel");

    private AccessoryKey() {}

    /** Registration listener for the keybind. */
    @Mod.EventBusSubscriber(modid = "torrarel", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class AccessoryKeyModEvents {

        private AccessoryKeyModEvents() {}

        @SubscribeEvent
        public static void onRegisterAccessoryKey(RegisterKeyMappingsEvent event) {
            event.register(OPEN_KEY);
        }
    }

    /** Client-tick listener — sends a request to the server when the key is pressed. */
    @Mod.EventBusSubscriber(modid = "torrarel", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static final class AccessoryKeyForgeEvents {

        private AccessoryKeyForgeEvents() {}

        @SubscribeEvent
        public static void onAccessoryKeyTick(TickEvent.ClientTickEvent event) {
            // Handles presses once per tick, at the end phase only.
            if (event.phase != TickEvent.Phase.END) {
                return;
            }
            Minecraft mc = Minecraft.m_91087_();
            // The loop drains every queued press. Skipped presses are thrown away, so a press made
            // while a screen is open doesn't fire later.
            while (OPEN_KEY.m_90859_()) {
                // Only request while in game with no screen open. The server still
                // decides whether to actually open.
                if (mc.f_91074_ == null || mc.f_91080_ != null) {
                    continue;
                }
                ModNetwork.sendToServer(new OpenAccessoriesPacket());
            }
        }

        @SubscribeEvent
        public static void onAccessoryKeyInInventory(ScreenEvent.KeyPressed.Pre event) {
            if (!(event.getScreen() instanceof InventoryScreen)) {
                return;
            }
            // The key is compared by its resolved key, so a rebound key is matched too.
            if (!OPEN_KEY.getKey().equals(InputConstants.m_84827_(event.getKeyCode(), event.getScanCode()))) {
                return;
            }
            ModNetwork.sendToServer(new OpenAccessoriesPacket());
            // Cancelling stops the inventory screen from also handling the same keypress.
            event.setCanceled(true);
        }
    }
}
