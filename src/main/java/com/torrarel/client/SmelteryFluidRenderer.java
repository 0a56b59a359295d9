/*
 * Renders the fluids stored in a formed multiblock tank as coloured slabs filling its interior.
 * The render method reads the fluid layers, the capacity and the structure bounds from the block
 * entity. It then walks the layers bottom to top with a running height cursor, giving each layer a
 * height proportional to its share of the capacity. For each visible layer, quad emits two-sided
 * faces through vertex, textured with the fluid's still sprite from the block atlas and tinted
 * with its colour.
 */
package com.torrarel.client;

import com.torrarel.smeltery.MoltenTank;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.fluids.FluidStack;

import org.jetbrains.annotations.Nullable;

/**
 * Draws the molten contents of a formed {@link MoltenTank} controller as stacked, tinted fluid
 * slabs filling the structure's interior, one slab per fluid layer.
 */
public class SmelteryFluidRenderer<T extends BlockEntity & MoltenTank> implements BlockEntityRenderer<T> {

    public SmelteryFluidRenderer(BlockEntityRendererProvider.Context context) {
    }

    /** Render from further away, since the structure can be large. */
    @Override
    public int m_142163_() {
        return 256;
    }

    @Override
    public void m_6922_(T be, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource,
                        int packedLight, int packedOverlay) {
        if (!be.isFormed()) return;
        // The tank may hold several layers; draw each as its own slab, stacked by volume.
        List<FluidStack> layers = be.getMoltenLayers();
        int capacity = be.getMoltenCapacity();
        // Guarding capacity above zero keeps the fraction below from dividing by zero.
        if (layers.isEmpty() || capacity <= 0) return;

        BlockPos min = be.getStructureMin();
        BlockPos max = be.getStructureMax();
        if (min == null || max == null) return;

        // The span is inclusive, so bounds 10 and 13 give a height of 4 blocks.
        int interiorHeight = max.m_123342_() - min.m_123342_() + 1;

        // Render in controller-local space
        BlockPos controllerPos = be.m_58899_();
        // The bounds become offsets from the controller, because the pose stack is already
        // positioned at the controller. The max sides add 1 to reach the far edge of the last
        // block: with the controller at x 5 and bounds 3..7, the slab spans -2 to 3.
        double xMin = min.m_123341_() - controllerPos.m_123341_();
        double zMin = min.m_123343_() - controllerPos.m_123343_();
        double xMax = max.m_123341_() - controllerPos.m_123341_() + 1;
        double zMax = max.m_123343_() - controllerPos.m_123343_() + 1;
        double baseY = min.m_123342_() - controllerPos.m_123342_();

        VertexConsumer vc = bufferSource.m_6299_(RenderType.m_110466_());
        PoseStack.Pose pose = poseStack.m_85850_();
        int light = 15728880; // full brightness

        double yCursor = baseY;
        for (int i = 0; i < layers.size(); i++) {
            FluidStack layerStack = layers.get(i);
            // Each layer's height is its share of the capacity.
            float fraction = (float) layerStack.getAmount() / capacity;
            double height = interiorHeight * fraction;
            if (height <= 0.0) continue;
            Fluid fluid = layerStack.getFluid();
            TextureAtlasSprite sprite = getStillSprite(fluid);
            // The cursor still advances when a layer has no texture, so the layers above keep the
            // positions their volumes give them.
            if (sprite == null) { yCursor += height; continue; }
            IClientFluidTypeExtensions ext = IClientFluidTypeExtensions.of(fluid);
            int tint = ext.getTintColor();
            float r = ((tint >> 16) & 0xFF) / 255f;
            float g = ((tint >> 8) & 0xFF) / 255f;
            float b = (tint & 0xFF) / 255f;
            float a = 1.0f;
            double y0 = yCursor, y1 = yCursor + height;
            yCursor = y1;
            // The top layer is chosen by list index, not by which slab was actually drawn last.
            boolean isTopLayer = i == layers.size() - 1;
            // Only the top layer gets a top face; the lower ones are covered by the layer above.
            if (isTopLayer) {
                quad(vc, pose, xMin, y1, zMin, xMin, y1, zMax, xMax, y1, zMax, xMax, y1, zMin, sprite,
                        r, g, b, a, light, 0f, 1f, 0f);
            }
            // The four side walls each carry an outward normal, and no bottom face is ever drawn.
            quad(vc, pose, xMin, y0, zMin, xMax, y0, zMin, xMax, y1, zMin, xMin, y1, zMin, sprite,
                    r, g, b, a, light, 0f, 0f, -1f);
            quad(vc, pose, xMax, y0, zMax, xMin, y0, zMax, xMin, y1, zMax, xMax, y1, zMax, sprite,
                    r, g, b, a, light, 0f, 0f, 1f);
            quad(vc, pose, xMin, y0, zMax, xMin, y0, zMin, xMin, y1, zMin, xMin, y1, zMax, sprite,
                    r, g, b, a, light, -1f, 0f, 0f);
            quad(vc, pose, xMax, y0, zMin, xMax, y0, zMax, xMax, y1, zMax, xMax, y1, zMin, sprite,
                    r, g, b, a, light, 1f, 0f, 0f);
        }
    }

    /** Fluid still texture from the client fluid extension. */
    @Nullable
    private TextureAtlasSprite getStillSprite(Fluid fluid) {
        ResourceLocation texture = IClientFluidTypeExtensions.of(fluid).getStillTexture();
        // A null result makes the caller skip drawing the layer while still reserving its height.
        if (texture == null) return null;
        return Minecraft.m_91087_().m_91304_()
                .m_119428_(InventoryMenu.f_39692_)
                .m_118316_(texture);
    }

    private void quad(VertexConsumer vc, PoseStack.Pose pose,
                      double x1, double y1, double z1, double x2, double y2, double z2,
                      double x3, double y3, double z3, double x4, double y4, double z4,
                      TextureAtlasSprite sprite, float r, float g, float b, float a, int light,
                      float nx, float ny, float nz) {
        // Every face maps the sprite's full u/v range once, so the texture stretches with the face
        // size rather than tiling.
        float u0 = sprite.m_118409_(), u1 = sprite.m_118410_();
        float v0 = sprite.m_118411_(), v1 = sprite.m_118412_();
        vertex(vc, pose, x1, y1, z1, r, g, b, a, u0, v0, light, nx, ny, nz);
        vertex(vc, pose, x2, y2, z2, r, g, b, a, u1, v0, light, nx, ny, nz);
        vertex(vc, pose, x3, y3, z3, r, g, b, a, u1, v1, light, nx, ny, nz);
        vertex(vc, pose, x4, y4, z4, r, g, b, a, u0, v1, light, nx, ny, nz);
        // Back face for two-sided rendering
        vertex(vc, pose, x1, y1, z1, r, g, b, a, u0, v0, light, -nx, -ny, -nz);
        vertex(vc, pose, x4, y4, z4, r, g, b, a, u0, v1, light, -nx, -ny, -nz);
        vertex(vc, pose, x3, y3, z3, r, g, b, a, u1, v1, light, -nx, -ny, -nz);
        vertex(vc, pose, x2, y2, z2, r, g, b, a, u1, v0, light, -nx, -ny, -nz);
    }

    private void vertex(VertexConsumer vc, PoseStack.Pose pose,
                        double x, double y, double z, float r, float g, float b, float a,
                        float u, float v, int light, float nx, float ny, float nz) {
        // The position goes through the pose matrix and the normal through the pose's normal
        // matrix. Colour, texture coordinates, the default overlay and the light are written in
        // the order the chain fixes before the vertex is ended.
        vc.m_252986_(pose.m_252922_(), (float) x, (float) y, (float) z)
                .m_85950_(r, g, b, a)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(pose.m_252943_(), nx, ny, nz)
                .m_5752_();
    }
}
