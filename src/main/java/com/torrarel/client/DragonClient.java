/*
 * Registers both dragon entity types to the same renderer class, which differs only by the scale
 * passed in: 2.1 for the dragon and 2.3 for the evil one.
 */
package com.torrarel.client;

import com.torrarel.dragon.Dragons;

import net.minecraftforge.client.event.EntityRenderersEvent;

/** Registers the dragon renderers. */
public final class DragonClient {
    private DragonClient() {}

    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(Dragons.DRAGON.get(), ctx -> new DragonRenderer(ctx, DragonRenderer.SCALE));
        event.registerEntityRenderer(Dragons.EVIL_DRAGON.get(), ctx -> new DragonRenderer(ctx, DragonRenderer.EVIL_SCALE));
    }
}
