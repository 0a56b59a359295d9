package com.torrarel.client;

import com.torrarel.entity.DragonEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;

/**
 * GeckoLib renderer for the dragons, with a glow layer. The render scale is passed
 * in per dragon type: {@link #SCALE} for the dragon, {@link #EVIL_SCALE} for the
 * evil dragon.
 */
public class DragonRenderer extends GeoEntityRenderer<DragonEntity> {
    /** Render scale of the dragon. */
    public static final float SCALE = 2.1F;
    /** Render scale of the evil dragon. */
    public static final float EVIL_SCALE = 2.3F;

    public DragonRenderer(EntityRendererProvider.Context context, float scale) {
        super(context, new DragonGeoModel());
        this.withScale(scale);
        // Shadow radius 3.5 at SCALE, grown and shrunk with the dragon.
        this.f_114477_ = 3.5F * scale / SCALE;
        // The glowmask texture shows through regardless of lighting.
        this.addRenderLayer(new AutoGlowingGeoLayer<>(this));
    }

    /** No death roll in the renderer. */
    @Override
    protected float getDeathMaxRotation(DragonEntity dragon) {
        // Zero turns off the sideways death roll.
        return 0;
    }
}
