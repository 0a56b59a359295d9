/*
 * Draws the spirit smith with a GuardianModel baked from the primal smith layer, with no shadow,
 * since the shadow radius passed to the parent is zero. Each frame, the render override hands the
 * parent the buffer source from GhostTint.spirit and replaces the world light with the packed
 * full-bright value. The render-type hook builds its type from the one fixed texture.
 */
package com.torrarel.client;

import com.torrarel.entity.SpiritSmithEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/** Renders the spirit smith as a translucent, full-bright ghost. */
public class SpiritSmithRenderer extends MobRenderer<SpiritSmithEntity, GuardianModel<SpiritSmithEntity>> {
    private static final float SCALE = 0.8F;
    private static final ResourceLocation TEXTURE = new ResourceLocation("torrarel", "textures/entity/primal_smith_3.png");

    public SpiritSmithRenderer(EntityRendererProvider.Context context) {
        super(context, new GuardianModel<>(context.m_174023_(PrimalSmithModelLayers.PRIMAL_SMITH)), 0.0F);
    }

    @Override
    protected void m_7546_(SpiritSmithEntity smith, PoseStack poseStack, float partialTick) {
        // Scales the pose on all three axes, so the model draws at 80% of its baked size.
        poseStack.m_85841_(SCALE, SCALE, SCALE);
    }

    @Override
    public void m_7392_(SpiritSmithEntity entity, float yaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int light) {
        // The incoming light argument is dropped, so the smith looks the same in dark and lit
        // places.
        super.m_7392_(entity, yaw, partialTick, poseStack, GhostTint.spirit(buffers), 15728880);
    }

    @Override
    protected @Nullable RenderType m_7225_(SpiritSmithEntity entity, boolean bodyVisible, boolean translucent,
                                                 boolean glowing) {
        // The visibility, translucency and glow flags are ignored, so every case gets the same
        // texture-based type.
        return RenderType.m_234338_(m_5478_(entity));
    }

    @Override
    public ResourceLocation m_5478_(SpiritSmithEntity entity) {
        return TEXTURE;
    }
}
