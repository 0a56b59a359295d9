// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.MultiBufferSource: plain replacement so torrarel builds and runs here.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType renderType);

    /** Hands out consumers that take vertices and drop them; nothing is drawn here. */
    class BufferSource implements MultiBufferSource {
        private final VertexConsumer sink = new Dropping();

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return sink;
        }

        public void m_109911_() {
        }

        public void m_109912_(RenderType renderType) {
        }
    }

    final class Dropping implements VertexConsumer {
        @Override public VertexConsumer m_5483_(double x, double y, double z) { return this; }
        @Override public VertexConsumer m_6122_(int red, int green, int blue, int alpha) { return this; }
        @Override public VertexConsumer m_7421_(float u, float v) { return this; }
        @Override public VertexConsumer m_7122_(int u, int v) { return this; }
        @Override public VertexConsumer m_7120_(int u, int v) { return this; }
        @Override public VertexConsumer m_5601_(float x, float y, float z) { return this; }
        @Override public void m_5752_() { }
        @Override public void m_7404_(int red, int green, int blue, int alpha) { }
        @Override public void m_141991_() { }
    }
}
