// Stand-in for Minecraft 1.20.1 com.mojang.blaze3d.vertex.VertexConsumer: plain replacement so torrarel builds and runs here.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.block.model.BakedQuad;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public interface VertexConsumer {
    VertexConsumer m_5483_(double x, double y, double z);

    VertexConsumer m_6122_(int red, int green, int blue, int alpha);

    VertexConsumer m_7421_(float u, float v);

    VertexConsumer m_7122_(int u, int v);

    VertexConsumer m_7120_(int u, int v);

    VertexConsumer m_5601_(float x, float y, float z);

    void m_5752_();

    void m_7404_(int red, int green, int blue, int alpha);

    void m_141991_();

    /** A position transformed by the pose matrix. */
    default VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        Vector4f v = pose.transform(new Vector4f(x, y, z, 1.0F));
        return m_5483_(v.x(), v.y(), v.z());
    }

    default VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        return m_6122_((int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
    }

    /** Packed overlay coordinates: u in the low 16 bits, v in the high 16 bits. */
    default VertexConsumer m_86008_(int packedOverlay) {
        return m_7122_(packedOverlay & 0xFFFF, packedOverlay >> 16 & 0xFFFF);
    }

    /** Packed light: block light in the low 16 bits, sky light in the high 16 bits. */
    default VertexConsumer m_85969_(int packedLight) {
        return m_7120_(packedLight & 0xFFFF, packedLight >> 16 & 0xFFFF);
    }

    /** A normal transformed by the normal matrix. */
    default VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) {
        Vector3f n = normal.transform(new Vector3f(x, y, z));
        return m_5601_(n.x(), n.y(), n.z());
    }

    /** Emits the four vertices of a baked quad, tinted and lit as given. */
    default void m_85987_(PoseStack.Pose pose, BakedQuad quad, float red, float green, float blue,
                          int packedLight, int packedOverlay) {
        int[] data = quad.getVertices();
        Vector3f faceNormal = new Vector3f(quad.getDirection().m_122429_(), quad.getDirection().m_122430_(),
                quad.getDirection().m_122431_());
        int stride = data.length / 4;
        for (int i = 0; i < 4; i++) {
            int o = i * stride;
            float x = Float.intBitsToFloat(data[o]);
            float y = Float.intBitsToFloat(data[o + 1]);
            float z = Float.intBitsToFloat(data[o + 2]);
            float u = Float.intBitsToFloat(data[o + 4]);
            float v = Float.intBitsToFloat(data[o + 5]);
            m_252986_(pose.m_252922_(), x, y, z)
                    .m_85950_(red, green, blue, 1.0F)
                    .m_7421_(u, v)
                    .m_86008_(packedOverlay)
                    .m_85969_(packedLight)
                    .m_252939_(pose.m_252943_(), faceNormal.x(), faceNormal.y(), faceNormal.z())
                    .m_5752_();
        }
    }
}
