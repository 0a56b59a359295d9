/*
 * Renders the Primal Smith with the model from its layer, scaled up 2.4 times. It picks one of
 * three textures from the entity's phase.
 */
package com.torrarel.client;

import com.torrarel.entity.PrimalSmithEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * The texture array is indexed by phase minus one, so it needs one entry per phase from 1 to 3.
 */
public class PrimalSmithRenderer extends MobRenderer<PrimalSmithEntity, GuardianModel<PrimalSmithEntity>> {
    /** Uniform scale applied to the model when rendering. */
    private static final float SCALE = 2.4F;

    private static final ResourceLocation[] TEXTURES = new ResourceLocation[] {
            new ResourceLocation("torrarel", "textures/entity/primal_smith_1.png"),
            new ResourceLocation("torrarel", "textures/entity/primal_smith_2.png"),
            new ResourceLocation("torrarel", "textures/entity/primal_smith_3.png")
    };

    /**
     * A shadow radius of 2.16 is 0.9 times SCALE.
     */
    public PrimalSmithRenderer(EntityRendererProvider.Context context) {
        // Shadow radius sized for the scaled-up model.
        super(context, new GuardianModel<>(context.m_174023_(PrimalSmithModelLayers.PRIMAL_SMITH)), 2.16F);
    }

    @Override
    protected void m_7546_(PrimalSmithEntity entity, PoseStack poseStack, float partialTickTime) {
        poseStack.m_85841_(SCALE, SCALE, SCALE);
    }

    @Override
    public ResourceLocation m_5478_(PrimalSmithEntity entity) {
        // Out-of-range phases are clamped to 1..3, so phase 0 uses the first texture and phase 7
        // the third, and the index never leaves the array.
        int phase = Math.max(1, Math.min(3, entity.getPhase()));
        return TEXTURES[phase - 1];
    }
}
