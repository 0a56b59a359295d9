// Stand-in for Forge 47 net.minecraftforge.client.gui.overlay.IGuiOverlay: plain replacement so torrarel builds and runs here.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.gui.GuiGraphics;

/** One layer of the HUD. */
@FunctionalInterface
public interface IGuiOverlay {
    void render(ForgeGui gui, GuiGraphics guiGraphics, float partialTick, int screenWidth, int screenHeight);
}
