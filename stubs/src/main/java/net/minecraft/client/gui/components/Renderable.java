// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.components.Renderable: plain replacement so torrarel builds and runs here.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

@FunctionalInterface
public interface Renderable {
    void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick);
}
