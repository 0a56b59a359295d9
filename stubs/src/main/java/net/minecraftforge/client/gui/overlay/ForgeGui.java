// Stand-in for Forge 47 net.minecraftforge.client.gui.overlay.ForgeGui: plain replacement so torrarel builds and runs here.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;

/** Forge's HUD: the overlays stack up from the bottom on each side by these heights. */
public class ForgeGui extends Gui {
    public int leftHeight = 39;
    public int rightHeight = 39;

    /** The HUD layers in drawing order: the game's own (which draw nothing here) and the mods'. */
    private final java.util.List<NamedGuiOverlay> overlays = new java.util.ArrayList<>();

    public ForgeGui(Minecraft minecraft) {
        super(minecraft);
    }

    /** Host: the layers as registered (RegisterGuiOverlaysEvent), in their drawing order. */
    public void setOverlays(java.util.List<net.minecraft.resources.ResourceLocation> order,
                            java.util.Map<net.minecraft.resources.ResourceLocation, IGuiOverlay> modOverlays) {
        overlays.clear();
        for (net.minecraft.resources.ResourceLocation id : order) {
            IGuiOverlay overlay = modOverlays.get(id);
            for (VanillaGuiOverlay v : VanillaGuiOverlay.values()) if (v.id().equals(id)) overlay = v.type().overlay();
            if (overlay != null) overlays.add(new NamedGuiOverlay(id, overlay));
        }
    }

    /** Host: one frame of the HUD: every layer in order, each followed by its RenderGuiOverlayEvent.Post. */
    public void render(net.minecraft.client.gui.GuiGraphics guiGraphics, float partialTick) {
        com.mojang.blaze3d.platform.Window window = f_92986_.m_91268_();
        for (NamedGuiOverlay o : overlays) {
            o.overlay().render(this, guiGraphics, partialTick, window.m_85445_(), window.m_85446_());
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                    new net.minecraftforge.client.event.RenderGuiOverlayEvent.Post(window, guiGraphics, partialTick, o));
        }
    }

    /** Health, hunger and armour show only for a player that can be hurt (not creative, not spectator). */
    public boolean shouldDrawSurvivalElements() {
        return f_92986_.f_91074_ != null && !f_92986_.f_91074_.m_7500_() && !f_92986_.f_91074_.m_5833_();
    }
}
