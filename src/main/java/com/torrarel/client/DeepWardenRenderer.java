/*
 * Draws the Deep Warden with the golem layer baked from DeepWardenModelLayers, one fixed texture
 * for every instance and a 0.6 shadow radius. Each frame, before the model is drawn, the scale
 * hook multiplies the pose stack by 1.2 on all axes.
 */
package com.torrarel.client;

import com.torrarel.entity.DeepWardenEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * The Deep Warden's renderer: the golem model layer with the golem texture,
 * scaled up by 1.2.
 */
public class DeepWardenRenderer extends MobRenderer<DeepWardenEntity, GuardianModel<DeepWardenEntity>> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("torrarel", "textures/entity/boss_deep_warden_golem.png");
    private static final float SCALE = 1.2F;

    public DeepWardenRenderer(EntityRendererProvider.Context context) {
        super(context, new GuardianModel<>(context.m_174023_(DeepWardenModelLayers.DEEP_WARDEN_GOLEM)), 0.6F);
    }

    @Override
    protected void m_7546_(DeepWardenEntity entity, PoseStack poseStack, float partialTick) {
        // A uniform scale keeps the proportions: a 10-unit-wide forearm is drawn 12 units wide.
        poseStack.m_85841_(SCALE, SCALE, SCALE);
    }

    @Override
    public ResourceLocation m_5478_(DeepWardenEntity entity) {
        return TEXTURE;
    }
}
