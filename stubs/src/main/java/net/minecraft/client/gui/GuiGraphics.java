// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.GuiGraphics: plain replacement so torrarel builds and runs here.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

/** Takes every draw call and draws nothing; the pose stack and shader colour are real state. */
public class GuiGraphics {
    /**
     * Draws nothing. The text methods return an end x measured with the stub Font's fixed
     * character width, not the game's glyph widths, so layouts computed from them differ from the
     * game's.
     */
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;
    private final float[] color = {1.0F, 1.0F, 1.0F, 1.0F};

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public MultiBufferSource.BufferSource m_280091_() {
        return bufferSource;
    }

    public void m_280262_() {
        bufferSource.m_109911_();
    }

    /**
     * The colour is only stored in this array, and nothing reads it back. The game's version also
     * sets the render system's shader colour.
     */
    public void m_280246_(float red, float green, float blue, float alpha) {
        color[0] = red;
        color[1] = green;
        color[2] = blue;
        color[3] = alpha;
    }

    public void m_280509_(int minX, int minY, int maxX, int maxY, int color) {
    }

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                          int textureWidth, int textureHeight) {
    }

    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int uWidth, int vHeight, int textureWidth, int textureHeight) {
    }

    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
    }

    /** Returns the x after the text, as the game does. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
        return text == null ? 0 : x + font.m_92895_(text) + (dropShadow ? 1 : 0);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return x + font.m_92852_(text) + (dropShadow ? 1 : 0);
    }

    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return x + font.m_92724_(text) + (dropShadow ? 1 : 0);
    }

    public void m_280137_(Font font, String text, int centerX, int y, int color) {
    }

    public void m_280480_(ItemStack stack, int x, int y) {
    }

    public void m_280203_(ItemStack stack, int x, int y) {
    }

    public void m_280557_(Font font, Component text, int mouseX, int mouseY) {
    }

    public void m_280666_(Font font, List<Component> lines, int mouseX, int mouseY) {
    }

    public void m_280677_(Font font, List<Component> lines, Optional<TooltipComponent> image, int mouseX, int mouseY) {
    }

    public void m_280153_(Font font, ItemStack stack, int mouseX, int mouseY) {
    }
}
