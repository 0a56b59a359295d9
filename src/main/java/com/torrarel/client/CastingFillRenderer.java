/*
 * Block entity renderer shared by both casting container kinds. It draws the cast (table only) and
 * the output item at the fill floor. Then, if there is a filling fluid with a still texture, it
 * draws one horizontal quad of that texture, tinted with the fluid's colour, at a height set by
 * getFillProgress. All geometry comes from getFillMinY, getFillMaxY and getFillInsetXZ, so table
 * and basin differ only through those values.
 */
package com.torrarel.client;

import com.torrarel.block.entity.CastingContainerBlockEntity;
import com.torrarel.block.entity.CastingTableBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;

/**
 * Casting table and basin contents: the cast and the finished item lying in the container, and
 * while a pour runs the fluid surface rising from getFillMinY to getFillMaxY with the fill
 * progress, inset by getFillInsetXZ on every side.
 */
public class CastingFillRenderer implements BlockEntityRenderer<CastingContainerBlockEntity> {

    /**
     * The context is not used by this renderer.
     */
    public CastingFillRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(CastingContainerBlockEntity be, float partialTick, PoseStack poseStack,
                        MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Without a level there is no game time for the fill progress, so nothing at all is drawn.
        if (be.m_58904_() == null) return;
        if (be instanceof CastingTableBlockEntity table) {
            // The cast and the output are placed with the same transform, so an output drawn on a
            // cast shares its spot.
            item(be, table.getCastItem(), poseStack, bufferSource, packedLight);
        }
        item(be, be.getOutputItem(), poseStack, bufferSource, packedLight);

        Fluid fluid = be.getFillingFluid();
        if (fluid == null) return;
        IClientFluidTypeExtensions ext = IClientFluidTypeExtensions.of(fluid);
        ResourceLocation still = ext.getStillTexture();
        if (still == null) return;
        TextureAtlasSprite sprite = Minecraft.m_91087_().m_91304_()
                .m_119428_(InventoryMenu.f_39692_).m_118316_(still);
        int tint = ext.getTintColor();
        // The tint is read as 0xRRGGBB, and alpha is fixed at 0.95. For example, 0xFF8030 gives r
        // 1.0, g about 0.50 and b about 0.19.
        float r = ((tint >> 16) & 255) / 255.0F;
        float g = ((tint >> 8) & 255) / 255.0F;
        float b = (tint & 255) / 255.0F;
        float progress = be.getFillProgress(be.m_58904_().m_46467_());
        // Linear interpolation: with min 0.25, max 0.75 and progress 0.4, the surface sits at 0.25
        // + 0.5 × 0.4 = 0.45.
        float y = (float) (be.getFillMinY() + (be.getFillMaxY() - be.getFillMinY()) * progress);
        float in = (float) be.getFillInsetXZ();
        // in and out bound the quad in block units; an inset of 0.125 gives a quad from 0.125 to
        // 0.875 on x and z.
        float out = 1.0F - in;

        VertexConsumer buffer = bufferSource.m_6299_(RenderType.m_110466_());
        PoseStack.Pose pose = poseStack.m_85850_();
        // The inset is scaled by 16 before the sprite's u and v lookups, so the texture region
        // follows the quad's extent within the block.
        float u0 = sprite.m_118367_(in * 16.0F), u1 = sprite.m_118367_(out * 16.0F);
        float v0 = sprite.m_118393_(in * 16.0F), v1 = sprite.m_118393_(out * 16.0F);
        // The four corners run in order around the square and form a single quad with normal (0,
        // 1, 0).
        float[][] corners = {{in, in, u0, v0}, {in, out, u0, v1}, {out, out, u1, v1}, {out, in, u1, v0}};
        for (float[] c : corners) {
            // Molten metal glows: full-bright light whatever the block's own light is.
            buffer.m_252986_(pose.m_252922_(), c[0], y, c[1])
                    .m_85950_(r, g, b, 0.95F)
                    .m_7421_(c[2], c[3])
                    .m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(0xF000F0)
                    .m_252939_(pose.m_252943_(), 0.0F, 1.0F, 0.0F)
                    .m_5752_();
        }
    }

    /** An item lying flat on the container's fill floor. */
    private static void item(CastingContainerBlockEntity be, ItemStack stack, PoseStack poseStack,
                             MultiBufferSource bufferSource, int light) {
        if (stack.m_41619_()) return;
        poseStack.m_85836_();
        // The item is centred in the block, 1/32 above the fill floor. It is turned 90 degrees
        // about Axis.f_252529_ to lie flat and scaled to 0.75.
        poseStack.m_85837_(0.5, be.getFillMinY() + 1.0 / 32.0, 0.5);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(90.0F));
        poseStack.m_85841_(0.75F, 0.75F, 0.75F);
        Minecraft.m_91087_().m_91291_().m_269128_(stack, ItemDisplayContext.NONE, light,
                OverlayTexture.f_118083_, poseStack, bufferSource, be.m_58904_(), 0);
        // Matching the push above keeps the pose stack unchanged for the second item and the fluid
        // quad drawn afterwards.
        poseStack.m_85849_();
    }
}
