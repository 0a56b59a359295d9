/*
 * Draws a mob with a GuardianModel built from the given baked layer, at a fixed uniform scale. The
 * texture path is built from a name, and glowing guardians get full block light.
 */
package com.torrarel.client;

import com.torrarel.entity.GuardianPose;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;

/** Renders a guardian at a fixed scale; glowing guardians use full block light. */
public class GuardianRenderer<T extends Mob & GuardianPose> extends MobRenderer<T, GuardianModel<T>> {
    private final ResourceLocation texture;
    private final float scale;
    private final boolean glowing;

    public GuardianRenderer(EntityRendererProvider.Context context, ModelLayerLocation layer,
                            String textureName, float scale, boolean glowing) {
        // The shadow radius grows with the scale: a scale of 2 gives 0.5 × 2 = 1.0.
        super(context, new GuardianModel<>(context.m_174023_(layer)), 0.5f * scale);
        this.texture = new ResourceLocation("torrarel", "textures/entity/" + textureName + ".png");
        this.scale = scale;
        this.glowing = glowing;
    }

    @Override
    protected void m_7546_(T entity, PoseStack poseStack, float partialTick) {
        // Scales the pose stack equally on all three axes before the model is drawn.
        poseStack.m_85841_(this.scale, this.scale, this.scale);
    }

    @Override
    protected int m_6086_(T entity, BlockPos pos) {
        // Glowing guardians return the maximum block light of 15 wherever they stand; all others
        // keep the superclass value.
        return glowing ? 15 : super.m_6086_(entity, pos);
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return texture;
    }
}
