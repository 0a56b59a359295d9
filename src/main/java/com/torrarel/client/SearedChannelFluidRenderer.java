/*
 * Draws the fluid currently flowing through a Seared Channel as flat, tinted quads at height 0.2
 * inside the block. It checks in turn for a level, active flow, a fluid and a still texture, and
 * draws nothing if any is missing. A centre square is always drawn, plus one strip toward each
 * horizontal side whose connection property is set in the block state.
 */
package com.torrarel.client;

import com.torrarel.block.SearedChannelBlock;
import com.torrarel.block.entity.SearedChannelBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;

/** Renders the Seared Channel's flowed fluid as flat quads on the trough floor. */
public class SearedChannelFluidRenderer implements BlockEntityRenderer<SearedChannelBlockEntity> {
    /**
     * Every quad sits at this block-relative height.
     */
    private static final float Y = 0.2F;
    /**
     * IN and OUT are 2/16 and 14/16 of the block, the edges of the centre square; strips fill the
     * gap from there to the block edge.
     */
    private static final float IN = 0.125F;
    private static final float OUT = 0.875F;

    /**
     * The renderer keeps no state, so the context is not stored.
     */
    public SearedChannelFluidRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(SearedChannelBlockEntity be, float partialTick,
                        PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Flow is checked against the level's m_46467_ value on every frame, so the fluid appears
        // and disappears with no separate update.
        if (be.m_58904_() == null || !be.isFlowing(be.m_58904_().m_46467_())) {
            return;
        }
        Fluid fluid = be.getFlowingFluid();
        if (fluid == null) {
            return;
        }
        // The still texture and tint both come from the fluid's client extensions; without a still
        // texture there is nothing to draw.
        IClientFluidTypeExtensions ext = IClientFluidTypeExtensions.of(fluid);
        ResourceLocation still = ext.getStillTexture();
        if (still == null) {
            return;
        }
        // The sprite is fetched from the atlas keyed by InventoryMenu.f_39692_, so its u and v
        // values are atlas coordinates.
        TextureAtlasSprite sprite = Minecraft.m_91087_().m_91304_()
                .m_119428_(InventoryMenu.f_39692_).m_118316_(still);
        int tint = ext.getTintColor();
        // Only the low 24 bits are used. For example, tint 0xFF8040 gives r = 1.0, g = 128/255 ≈
        // 0.502 and b = 64/255 ≈ 0.251, and the fixed 0.95 alpha in vertex replaces the top byte.
        float r = ((tint >> 16) & 255) / 255.0F;
        float g = ((tint >> 8) & 255) / 255.0F;
        float b = (tint & 255) / 255.0F;

        VertexConsumer buffer = bufferSource.m_6299_(RenderType.m_110466_());
        PoseStack.Pose pose = poseStack.m_85850_();
        // Every vertex gets this same fixed packed light value.
        int light = 0xF000F0;

        // Centre of the trough, then a strip out to each connected side.
        top(buffer, pose, IN, IN, OUT, OUT, sprite, r, g, b, light);
        BlockState state = be.m_58900_();
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            // Sides whose property from propertyFor is false get no strip, leaving only the centre
            // square.
            if (!state.m_61143_(SearedChannelBlock.propertyFor(dir))) {
                continue;
            }
            switch (dir) {
                // Each strip shares an edge with the centre square. NORTH covers z 0 to 0.125 and
                // SOUTH covers z 0.875 to 1, both across x 0.125 to 0.875; WEST and EAST do the
                // same along x.
                case NORTH -> top(buffer, pose, IN, 0.0F, OUT, IN, sprite, r, g, b, light);
                case SOUTH -> top(buffer, pose, IN, OUT, OUT, 1.0F, sprite, r, g, b, light);
                case WEST -> top(buffer, pose, 0.0F, IN, IN, OUT, sprite, r, g, b, light);
                case EAST -> top(buffer, pose, OUT, IN, 1.0F, OUT, sprite, r, g, b, light);
                // Never runs, because the loop only yields the four horizontal directions handled
                // above.
                default -> {
                }
            }
        }
    }

    /**
     * Emits one quad over x0..x1 and z0..z1 at height Y. The UVs are taken from the same block
     * positions times 16, so the centre at 2..14 and a strip at 0..2 show adjoining parts of the
     * texture with no seam.
     */
    private static void top(VertexConsumer buffer, PoseStack.Pose pose,
                            float x0, float z0, float x1, float z1, TextureAtlasSprite sprite,
                            float r, float g, float b, int light) {
        float u0 = sprite.m_118367_(x0 * 16.0F);
        float u1 = sprite.m_118367_(x1 * 16.0F);
        float v0 = sprite.m_118393_(z0 * 16.0F);
        float v1 = sprite.m_118393_(z1 * 16.0F);
        // This corner order winds counterclockwise seen from above, matching the upward normal set
        // in vertex.
        vertex(buffer, pose, x0, z0, u0, v0, r, g, b, light);
        vertex(buffer, pose, x0, z1, u0, v1, r, g, b, light);
        vertex(buffer, pose, x1, z1, u1, v1, r, g, b, light);
        vertex(buffer, pose, x1, z0, u1, v0, r, g, b, light);
    }

    private static void vertex(VertexConsumer buffer, PoseStack.Pose pose,
                               float x, float z, float u, float v, float r, float g, float b, int light) {
        // The position goes through the pose matrix and the normal through the pose's normal
        // matrix, so the quad follows any transform on the pose stack. The normal is always
        // straight up, and alpha is fixed at 0.95.
        buffer.m_252986_(pose.m_252922_(), x, Y, z)
                .m_85950_(r, g, b, 0.95F)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(pose.m_252943_(), 0.0F, 1.0F, 0.0F)
                .m_5752_();
    }
}
