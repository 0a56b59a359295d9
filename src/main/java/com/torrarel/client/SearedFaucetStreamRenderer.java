/*
 * Draws the falling fluid column under a faucet block entity while it pours. The render method
 * returns early unless the level exists, the entity reports pouring at the current game time, and
 * a fluid with a still texture is present. It then tints that sprite with the fluid colour, draws
 * a dim full-length column, and overlays brighter segments that slide down with game time.
 * drawSegment builds four side faces through quad, which writes each face twice, once per winding,
 * through vertex.
 */
package com.torrarel.client;

import com.torrarel.block.entity.SearedFaucetBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;

import org.jetbrains.annotations.Nullable;

/**
 * Fluid stream under a pouring faucet. The stream is a translucent
 * prism from y={@code GAP_TOP} down to {@code GAP_BOTTOM}, overlaid with
 * {@code HIGHLIGHT_COUNT} brighter segments whose positions are phased
 * over a loop of {@code LOOP_TICKS} ticks, so they appear to flow down.
 */
public class SearedFaucetStreamRenderer implements BlockEntityRenderer<SearedFaucetBlockEntity> {

    /**
     * The four X/Z bounds make a square 2/16 of a block wide, centred in the block from 7/16 to
     * 9/16.
     */
    private static final double X0 = 7.0 / 16.0;
    private static final double X1 = 9.0 / 16.0;
    private static final double Z0 = 7.0 / 16.0;
    private static final double Z1 = 9.0 / 16.0;
    private static final double GAP_TOP = 4.0 / 16.0;
    /** Lower end of the stream geometry, one block below the faucet's block origin. */
    private static final double GAP_BOTTOM = -1.0;
    /**
     * Three highlights, each 0.3 blocks tall, cycle through the column once every 8 ticks.
     */
    private static final int HIGHLIGHT_COUNT = 3;
    private static final double HIGHLIGHT_HEIGHT = 0.3;
    private static final float LOOP_TICKS = 8f;

    public SearedFaucetStreamRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void m_6922_(SearedFaucetBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        // Without a level there is no game time to test pouring against, so nothing is drawn.
        if (be.m_58904_() == null) {
            return;
        }
        // The same game time drives both the pouring check and the highlight phase.
        long now = be.m_58904_().m_46467_();
        if (!be.isPouring(now)) {
            return;
        }
        Fluid fluid = be.getPouringFluid();
        if (fluid == null) {
            return;
        }
        // A fluid without a resolvable still sprite draws nothing.
        TextureAtlasSprite still = getStillSprite(fluid);
        if (still == null) {
            return;
        }
        IClientFluidTypeExtensions ext = IClientFluidTypeExtensions.of(fluid);
        int color = ext.getTintColor();
        // The tint is read as 0xRRGGBB; the colour's own alpha byte is not used, since each
        // segment passes its own alpha.
        float cr = ((color >> 16) & 0xFF) / 255f;
        float cg = ((color >> 8) & 0xFF) / 255f;
        float cb = (color & 0xFF) / 255f;

        // Every quad, base and highlights, goes into one translucent entity buffer.
        VertexConsumer vc = buffers.m_6299_(RenderType.m_110466_());
        PoseStack.Pose last = pose.m_85850_();

        // 0xF000F0 packs maximum block and sky light, so the stream looks equally bright in any
        // surroundings.
        int fullBright = 0xF000F0;

        // Base body - the whole column, slightly translucent.
        drawSegment(vc, last, GAP_TOP, GAP_BOTTOM, still, cr, cg, cb, 0.55f, fullBright);
        // Brighter highlight segments flowing downward.
        float phase = ((now % (long) LOOP_TICKS) + partialTick) / LOOP_TICKS;
        // Each highlight channel is c * 1.3 + 0.1, capped at 1; for example, 0.5 becomes 0.75 and
        // 0.8 caps at 1.
        float hr = Math.min(1f, cr * 1.3f + 0.1f);
        float hg = Math.min(1f, cg * 1.3f + 0.1f);
        float hb = Math.min(1f, cb * 1.3f + 0.1f);
        for (int i = 0; i < HIGHLIGHT_COUNT; i++) {
            // Offsets i/3 space the three highlights a third of the loop apart.
            float p = ((float) i) / HIGHLIGHT_COUNT;
            // t is the fraction travelled in [0, 1), where 0 is the top. For example, now 100 with
            // partialTick 0 gives phase 0.5, so for i 0 t is 0.5.
            float t = (phase + p) % 1f;
            // zTop moves linearly from GAP_TOP at t 0 toward GAP_BOTTOM as t nears 1; for t 0.5 it
            // is 0.25 + 0.5 * (-1.25) = -0.375.
            double zTop = GAP_TOP + t * (GAP_BOTTOM - GAP_TOP);
            // Clamping to GAP_BOTTOM shortens highlights near the end rather than drawing below
            // the column; in the example, zBot is -0.675.
            double zBot = Math.max(GAP_BOTTOM, zTop - HIGHLIGHT_HEIGHT);
            // Skips a highlight that the clamp has left with no height.
            if (zBot < zTop) {
                drawSegment(vc, last, zTop, zBot, still, hr, hg, hb, 0.9f, fullBright);
            }
        }
    }

    /** One vertical prism body (4 sides) between the given heights. */
    private void drawSegment(VertexConsumer vc, PoseStack.Pose last, double zTop, double zBot,
                             TextureAtlasSprite sprite, float r, float g, float b, float a,
                             int light) {
        // North
        quad(vc, last, X0, zBot, Z0, X1, zBot, Z0, X1, zTop, Z0, X0, zTop, Z0,
                sprite, r, g, b, a, light, 0f, 0f, -1f);
        // South
        quad(vc, last, X1, zBot, Z1, X0, zBot, Z1, X0, zTop, Z1, X1, zTop, Z1,
                sprite, r, g, b, a, light, 0f, 0f, 1f);
        // West
        quad(vc, last, X0, zBot, Z1, X0, zBot, Z0, X0, zTop, Z0, X0, zTop, Z1,
                sprite, r, g, b, a, light, -1f, 0f, 0f);
        // East
        quad(vc, last, X1, zBot, Z0, X1, zBot, Z1, X1, zTop, Z1, X1, zTop, Z0,
                sprite, r, g, b, a, light, 1f, 0f, 0f);
    }

    /**
     * Returns null when the fluid names no still texture; otherwise the sprite is looked up in the
     * block atlas.
     */
    @Nullable
    private TextureAtlasSprite getStillSprite(Fluid fluid) {
        IClientFluidTypeExtensions ext = IClientFluidTypeExtensions.of(fluid);
        ResourceLocation still = ext.getStillTexture();
        if (still == null) {
            return null;
        }
        return Minecraft.m_91087_()
                .m_91304_()
                .m_119428_(InventoryMenu.f_39692_)
                .m_118316_(still);
    }

    /** Textured, lit quad (double-sided, for the translucent type). */
    private void quad(VertexConsumer vc, PoseStack.Pose last,
                      double x1, double y1, double z1,
                      double x2, double y2, double z2,
                      double x3, double y3, double z3,
                      double x4, double y4, double z4,
                      TextureAtlasSprite sprite, float r, float g, float b, float a,
                      int light, float nx, float ny, float nz) {
        // The whole sprite is stretched over each face, whatever the face's height.
        float u0 = sprite.m_118409_();
        float u1 = sprite.m_118410_();
        float v0 = sprite.m_118411_();
        float v1 = sprite.m_118412_();

        vertex(vc, last, x1, y1, z1, r, g, b, a, u0, v0, light, nx, ny, nz);
        vertex(vc, last, x2, y2, z2, r, g, b, a, u1, v0, light, nx, ny, nz);
        vertex(vc, last, x3, y3, z3, r, g, b, a, u1, v1, light, nx, ny, nz);
        vertex(vc, last, x4, y4, z4, r, g, b, a, u0, v1, light, nx, ny, nz);

        // Reverse winding for the back face (cull-free rendering).
        vertex(vc, last, x1, y1, z1, r, g, b, a, u0, v0, light, -nx, -ny, -nz);
        // The back copy visits the corners in order 1, 4, 3, 2 with the normal negated, so the
        // face shows from both sides.
        vertex(vc, last, x4, y4, z4, r, g, b, a, u0, v1, light, -nx, -ny, -nz);
        vertex(vc, last, x3, y3, z3, r, g, b, a, u1, v1, light, -nx, -ny, -nz);
        vertex(vc, last, x2, y2, z2, r, g, b, a, u1, v0, light, -nx, -ny, -nz);
    }

    /**
     * The position goes through the pose matrix and the normal through the pose's normal matrix,
     * with no overlay tint.
     */
    private void vertex(VertexConsumer vc, PoseStack.Pose last, double x, double y, double z,
                        float r, float g, float b, float a, float u, float v,
                        int light, float nx, float ny, float nz) {
        vc.m_252986_(last.m_252922_(), (float) x, (float) y, (float) z)
                .m_85950_(r, g, b, a)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(last.m_252943_(), nx, ny, nz)
                .m_5752_();
    }
}
