package com.torrarel.client;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.WolfRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Wolf;

import org.jetbrains.annotations.Nullable;

/**
 * Spirit Wolf renderer: the vanilla wolf model with its own texture, without
 * render layers and without a shadow.
 */
public class SpiritWolfRenderer extends WolfRenderer {

    private static final ResourceLocation TEXTURE = new ResourceLocation(
            "torrarel", "textures/entity/spirit_wolf.png");

    public SpiritWolfRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        // No collar or other layers on top of the spirit texture.
        this.f_115291_.clear();
        // The value set by the base constructor is overwritten with zero.
        this.f_114477_ = 0.0F;
    }

    /**
     * Every wolf gets the same texture, whatever its state.
     */
    @Override
    public ResourceLocation m_5478_(Wolf entity) {
        return TEXTURE;
    }

    @Nullable
    protected RenderType getRenderType(Wolf wolf, boolean visible, boolean renderTranslucent, boolean glowing) {
        return RenderType.m_234338_(TEXTURE);
    }

    @Nullable
    @Override
    protected RenderType m_7225_(Wolf wolf, boolean visible, boolean renderTranslucent, boolean glowing) {
        return getRenderType(wolf, visible, renderTranslucent, glowing);
    }
}
