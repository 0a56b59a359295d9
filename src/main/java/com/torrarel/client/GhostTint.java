/*
 * Wraps a buffer source so that every vertex consumer it hands out is a Tinted wrapper. Each call
 * passes straight to the real consumer, except the two colour calls, which first scale red, green,
 * blue and alpha by the stored factors.
 */
package com.torrarel.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

/**
 * A buffer source wrapper that multiplies the colour and alpha of every vertex drawn into it
 * by fixed factors.
 */
public final class GhostTint implements MultiBufferSource {
    private final MultiBufferSource delegate;
    /**
     * Per-channel multipliers. The scaled value is cut to an int, so an alpha of 255 with a factor
     * of 0.62 gives 158.1, which becomes 158.
     */
    private final float red, green, blue, alpha;

    public GhostTint(MultiBufferSource delegate, float red, float green, float blue, float alpha) {
        this.delegate = delegate;
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    /** A pale blue-white, translucent spirit tint. */
    public static GhostTint spirit(MultiBufferSource delegate) {
        return new GhostTint(delegate, 0.6f, 0.92f, 1.0f, 0.62f);
    }

    @Override
    public VertexConsumer m_6299_(RenderType type) {
        // Each request wraps the delegate's consumer for the same render type in a new Tinted.
        return new Tinted(delegate.m_6299_(type));
    }

    private final class Tinted implements VertexConsumer {
        private final VertexConsumer inner;

        Tinted(VertexConsumer inner) {
            this.inner = inner;
        }

        @Override public VertexConsumer m_5483_(double x, double y, double z) { inner.m_5483_(x, y, z); return this; }
        @Override public VertexConsumer m_6122_(int r, int g, int b, int a) {
            inner.m_6122_((int) (r * red), (int) (g * green), (int) (b * blue), (int) (a * alpha));
            return this;
        }
        @Override public VertexConsumer m_7421_(float u, float v) { inner.m_7421_(u, v); return this; }
        @Override public VertexConsumer m_7122_(int u, int v) { inner.m_7122_(u, v); return this; }
        @Override public VertexConsumer m_7120_(int u, int v) { inner.m_7120_(u, v); return this; }
        @Override public VertexConsumer m_5601_(float x, float y, float z) { inner.m_5601_(x, y, z); return this; }
        @Override public void m_5752_() { inner.m_5752_(); }
        /**
         * The second four-int colour call is scaled the same way, so colour set by either call is
         * tinted alike.
         */
        @Override public void m_7404_(int r, int g, int b, int a) {
            inner.m_7404_((int) (r * red), (int) (g * green), (int) (b * blue), (int) (a * alpha));
        }
        @Override public void m_141991_() { inner.m_141991_(); }
    }
}
