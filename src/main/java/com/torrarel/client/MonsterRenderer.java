/*
 * Renders any Mob with a MonsterModel baked from the given layer, one texture for every entity, a
 * uniform size factor and an optional fixed light level.
 */
package com.torrarel.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;

public class MonsterRenderer<T extends Mob> extends MobRenderer<T, MonsterModel<T>> {
    private final ResourceLocation texture;
    private final float scale;
    private final boolean glowing;

    public MonsterRenderer(EntityRendererProvider.Context ctx, ModelLayerLocation loc,
                           String textureName, float scale, boolean glowing, boolean floating) {
        // The shadow radius grows with scale: at 2.5 it is 0.4 * 2.5 = 1.0.
        super(ctx, new MonsterModel<>(ctx.m_174023_(loc), floating), 0.4F * scale);
        // A textureName of "x" resolves to torrarel:textures/entity/x.png.
        this.texture = new ResourceLocation("torrarel", "textures/entity/" + textureName + ".png");
        this.scale = scale;
        this.glowing = glowing;
    }

    @Override
    protected void m_7546_(T entity, PoseStack poseStack, float partialTick) {
        // Multiplies all three axes by the same factor, so 1.0 leaves the model as built.
        poseStack.m_85841_(scale, scale, scale);
    }

    @Override
    protected int m_6086_(T entity, BlockPos pos) {
        // When glowing, the light is pinned at 15 whatever pos is; otherwise super decides.
        return glowing ? 15 : super.m_6086_(entity, pos);
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return texture;
    }
}
