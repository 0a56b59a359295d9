package com.torrarel.client;

import com.torrarel.network.ModNetwork;
import com.torrarel.network.OpenAccessoriesPacket;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Adds a small accessories button to the player's inventory screen. Pressing it
 * asks the server to open the accessory screen.
 */
@Mod.EventBusSubscriber(modid = "torrarel", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class AccessoryButton {

    /** Position relative to the inventory screen's top-left corner. */
    private static final int OFFSET_X = 154;
    /**
     * Example: with the GUI's left edge at 100 and top at 50, the button sits at (254, 110).
     */
    private static final int OFFSET_Y = 60;

    /** The live button, kept so it can be repositioned when the screen resizes. */
    private static Button button;

    private AccessoryButton() {}

    @SubscribeEvent
    public static void onInit(ScreenEvent.Init.Post event) {
        // Init fires for every screen, so every screen except the player's inventory is ignored.
        if (!(event.getScreen() instanceof InventoryScreen screen)) {
            return;
        }

        // The button is replaced on each Init of an inventory screen, so it always belongs to the
        // latest one.
        button = Button.m_253074_(Component.m_237113_("Z"), pressed -> {
                    ModNetwork.sendToServer(new OpenAccessoriesPacket());
                })
                .m_252987_(screen.getGuiLeft() + OFFSET_X, screen.getGuiTop() + OFFSET_Y, 16, 16)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("Accessories")))
                .m_253136_();

        event.addListener(button);
    }

    /** Keep the button glued to its offset if the screen is moved/resized. */
    @SubscribeEvent
    public static void onRender(ScreenEvent.Render.Pre event) {
        // Positions are recomputed every frame, so any change to the screen's origin is followed.
        if (button == null || !(event.getScreen() instanceof InventoryScreen screen)) {
            return;
        }
        button.m_252865_(screen.getGuiLeft() + OFFSET_X);
        button.m_253211_(screen.getGuiTop() + OFFSET_Y);
    }
}
