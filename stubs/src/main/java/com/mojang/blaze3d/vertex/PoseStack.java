// Stand-in for Minecraft 1.20.1 com.mojang.blaze3d.vertex.PoseStack: plain replacement so torrarel builds and runs here.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** A real stack of pose (position) and normal matrices. */
public class PoseStack {
    private final Deque<Pose> poseStack = new ArrayDeque<>();

    public PoseStack() {
        poseStack.add(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void m_85837_(double x, double y, double z) {
        m_252880_((float) x, (float) y, (float) z);
    }

    public void m_252880_(float x, float y, float z) {
        poseStack.getLast().pose.translate(x, y, z);
    }

    public void m_85841_(float x, float y, float z) {
        Pose last = poseStack.getLast();
        last.pose.scale(x, y, z);
        // A uniform negative scale only flips the normals here; Minecraft's also applies the
        // non-uniform rescale below.
        if (x == y && y == z) {
            // uniform scale: normals keep their direction, only a negative scale flips them
            if (x < 0.0F) last.normal.scale(-1.0F);
        } else {
            float ix = 1.0F / x, iy = 1.0F / y, iz = 1.0F / z;
            float k = (float) Math.cbrt(ix * iy * iz);
            last.normal.scale(k * ix, k * iy, k * iz);
        }
    }

    public void m_252781_(Quaternionf rotation) {
        Pose last = poseStack.getLast();
        last.pose.rotate(rotation);
        last.normal.rotate(rotation);
    }

    public void m_85836_() {
        Pose last = poseStack.getLast();
        poseStack.addLast(new Pose(new Matrix4f(last.pose), new Matrix3f(last.normal)));
    }

    public void m_85849_() {
        // Minecraft's popPose has no underflow check and will remove even the base pose.
        if (poseStack.size() <= 1) throw new IllegalStateException("Pose stack underflow");
        poseStack.removeLast();
    }

    public Pose m_85850_() {
        return poseStack.getLast();
    }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f m_252922_() {
            return pose;
        }

        public Matrix3f m_252943_() {
            return normal;
        }
    }
}
