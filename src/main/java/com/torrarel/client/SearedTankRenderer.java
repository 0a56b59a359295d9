package com.torrarel.client;

import com.torrarel.block.entity.SearedTankBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;

import org.joml.Vector3f;

/**
 * Procedural tank renderer: a darkened, inward-facing lining box inset by
 * the wall thickness, plus an inset lava cuboid whose height follows
 * {@code tank.displayedFill()}.
 */
public class SearedTankRenderer implements BlockEntityRenderer<SearedTankBlockEntity> {

    private static final ResourceLocation LAVA =
            new ResourceLocation("minecraft", "block/lava_still");
    // Texture for the inner lining.
    private static final ResourceLocation LINING =
            new ResourceLocation("torrarel", "block/seared_bricks");

    /**
     * LAVA_IN is half a pixel deeper than WALL, so the lava faces never share a plane with the
     * lining.
     */
    private static final float WALL = 1.5f / 16f;
    private static final float LAVA_IN = 2f / 16f;

    public SearedTankRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void m_6922_(SearedTankBlockEntity tank, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        TextureAtlas atlas = Minecraft.m_91087_().m_91304_().m_119428_(InventoryMenu.f_39692_);
        VertexConsumer entityTranslucent = buffers.m_6299_(RenderType.m_110466_());
        PoseStack.Pose last = pose.m_85850_();

        // Lining: a box inset by the wall thickness with its faces turned
        // inward, tinted dark.
        TextureAtlasSprite wall = atlas.m_118316_(LINING);
        float wa = WALL;
        float wb = 1f - WALL;
        // Equal channels darken the lining without shifting its hue. Its alpha stays 1 in face.
        float glass = 0.38f;
        // shade true flips the normals, and face then rewinds each quad, so the lining is visible
        // from inside the tank.
        box(entityTranslucent, last, wa, wa, wa, wb, wb, wb,
                wall, glass, glass, glass, light, true, 16f);

        float fill = tank.displayedFill();
        // Fills at or below 0.001, including negative ones, are skipped so no sliver of lava is
        // drawn.
        if (fill <= 0.001f) {
            return;
        }

        // Lava cuboid, full bright, whose top follows the displayed fill level.
        TextureAtlasSprite sprite = atlas.m_118316_(LAVA);
        float r0 = LAVA_IN;
        float r1 = 1f - LAVA_IN;
        // For example, fill 0.5 gives 0.125 + 0.75 * 0.5 = 0.5, and fill 1 reaches 0.875.
        float y = r0 + (r1 - r0) * fill;

        box(entityTranslucent, last, r0, r0, r0, r1, y, r1, sprite,
                1f, 1f, 1f, 0xF000F0, false, 16f);
    }

    /** Axis-aligned cuboid; the side faces use a V range matching their height. */
    private static void box(VertexConsumer vc, PoseStack.Pose last,
                            float x0, float y0, float z0,
                            float x1, float y1, float z1,
                            TextureAtlasSprite sprite, float r, float g, float b, int light,
                            boolean shade, float vHeight) {
        // Inward boxes get their normals flipped.
        float s = shade ? -1f : 1f;
        // This is the box height in pixels, so side faces show only that much texture instead of
        // stretching it. The lining gives 13, and lava at fill 0.5 gives 6.
        float h = (y1 - y0) * 16f;
        // North (z = z0)
        face(vc, last, new float[][]{
                {x0, y0, z0}, {x1, y0, z0}, {x1, y1, z0}, {x0, y1, z0}},
                0f, 0f, -s, sprite, r, g, b, light, h);
        // South (z = z1)
        face(vc, last, new float[][]{
                {x0, y0, z1}, {x1, y0, z1}, {x1, y1, z1}, {x0, y1, z1}},
                0f, 0f, s, sprite, r, g, b, light, h);
        // West (x = x0)
        face(vc, last, new float[][]{
                {x0, y0, z0}, {x0, y0, z1}, {x0, y1, z1}, {x0, y1, z0}},
                -s, 0f, 0f, sprite, r, g, b, light, h);
        // East (x = x1)
        face(vc, last, new float[][]{
                {x1, y0, z0}, {x1, y0, z1}, {x1, y1, z1}, {x1, y1, z0}},
                s, 0f, 0f, sprite, r, g, b, light, h);
        // Top (y = y1)
        face(vc, last, new float[][]{
                {x0, y1, z0}, {x1, y1, z0}, {x1, y1, z1}, {x0, y1, z1}},
                0f, s, 0f, sprite, r, g, b, light, 16f);
        // Bottom (y = y0)
        face(vc, last, new float[][]{
                {x0, y0, z0}, {x1, y0, z0}, {x1, y0, z1}, {x0, y0, z1}},
                0f, -s, 0f, sprite, r, g, b, light, 16f);
    }

    /**
     * Quad whose winding is flipped when needed so its front side faces the
     * given normal. V runs from the sprite's bottom edge up by vHeight
     * pixels (at most 16).
     */
    private static void face(VertexConsumer vc, PoseStack.Pose last, float[][] p,
                             float nx, float ny, float nz, TextureAtlasSprite sprite,
                             float r, float g, float b, int light, float vHeight) {
        // The cross product of the first two edges gives the side the corners actually face, in
        // their given order.
        Vector3f e1 = new Vector3f(p[1][0] - p[0][0], p[1][1] - p[0][1], p[1][2] - p[0][2]);
        Vector3f e2 = new Vector3f(p[2][0] - p[0][0], p[2][1] - p[0][1], p[2][2] - p[0][2]);
        Vector3f cross = e1.cross(e2);
        float u0 = sprite.m_118409_();
        float u1 = sprite.m_118410_();
        // vHeight above 16 is capped, so at most the whole sprite is used. For example, vHeight 6
        // starts at 16 - 6 = 10.
        float v0 = sprite.m_118393_(16f - Math.min(16f, vHeight));
        float v1 = sprite.m_118412_();
        // UVs are indexed by corner, not by draw slot, so reversing the order keeps each corner's
        // texture coordinate.
        float[][] uv = {
                {u0, v1}, {u1, v1}, {u1, v0}, {u0, v0}};
        // Reversing keeps corner 0 first. A degenerate quad with a zero cross product keeps the
        // given order.
        int[] order = cross.x * nx + cross.y * ny + cross.z * nz >= 0f
                ? new int[]{0, 1, 2, 3}
                : new int[]{0, 3, 2, 1};
        for (int i : order) {
            // Alpha is always 1, so any translucency can come only from the texture.
            vc.m_252986_(last.m_252922_(), p[i][0], p[i][1], p[i][2])
                    .m_85950_(r, g, b, 1f)
                    .m_7421_(uv[i][0], uv[i][1])
                    .m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(light)
                    .m_252939_(last.m_252943_(), nx, ny, nz)
                    .m_5752_();
        }
    }
}
