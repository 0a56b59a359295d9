// Stand-in for Minecraft 1.20.1 net.minecraft.client.Camera: plain replacement so torrarel builds and runs here.
package net.minecraft.client;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Where the view is. Set up for an entity it sits at that entity's eyes and looks along its
 * rotation; never set up, it follows the local player.
 */
public class Camera {
    private Entity entity;
    private Vec3 position = Vec3.f_82478_;
    private float xRot;
    private float yRot;
    private boolean initialized;

    /**
     * The level, detached and mirror arguments are ignored, so the camera stays at the entity's
     * eyes. The game's camera instead moves back from the eyes when detached.
     */
    public void m_90575_(BlockGetter level, Entity entity, boolean detached, boolean mirror, float partialTick) {
        this.entity = entity;
        this.initialized = true;
        this.xRot = Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_());
        this.yRot = Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_());
        this.position = entity.m_20299_(partialTick);
    }

    private void follow() {
        if (!initialized) {
            Entity player = Minecraft.m_91087_().f_91074_;
            if (player != null) {
                entity = player;
                xRot = player.m_146909_();
                yRot = player.m_146908_();
                position = player.m_20299_(1.0F);
            }
        }
    }

    public Entity m_90592_() {
        follow();
        return entity;
    }

    public Vec3 m_90583_() {
        follow();
        return position;
    }

    public float m_90589_() {
        follow();
        return xRot;
    }

    public float m_90590_() {
        follow();
        return yRot;
    }

    /** The near clip plane: its centre and half extents, from the rotation, the fov and the window shape. */
    public NearPlane m_167684_() {
        follow();
        Minecraft mc = Minecraft.m_91087_();
        Quaternionf rotation = new Quaternionf().rotationYXZ(-yRot * ((float) Math.PI / 180F), xRot * ((float) Math.PI / 180F), 0.0F);
        Vector3f forwards = rotation.transform(new Vector3f(0.0F, 0.0F, 1.0F));
        Vector3f up = rotation.transform(new Vector3f(0.0F, 1.0F, 0.0F));
        Vector3f left = rotation.transform(new Vector3f(1.0F, 0.0F, 0.0F));
        double aspect = (double) mc.m_91268_().m_85445_() / (double) mc.m_91268_().m_85446_();
        double halfHeight = Math.tan(mc.f_91066_.m_231837_().m_231551_() * Math.PI / 180.0 / 2.0) * 0.05;
        double halfWidth = halfHeight * aspect;
        Vec3 f = new Vec3(forwards.x() * 0.05, forwards.y() * 0.05, forwards.z() * 0.05);
        Vec3 l = new Vec3(left.x() * halfWidth, left.y() * halfWidth, left.z() * halfWidth);
        Vec3 u = new Vec3(up.x() * halfHeight, up.y() * halfHeight, up.z() * halfHeight);
        return new NearPlane(f, l, u);
    }

    public static class NearPlane {
        private final Vec3 forward;
        private final Vec3 left;
        private final Vec3 up;

        NearPlane(Vec3 forward, Vec3 left, Vec3 up) {
            this.forward = forward;
            this.left = left;
            this.up = up;
        }

        public Vec3 m_167695_(float leftScale, float upScale) {
            return forward.m_82549_(up.m_82490_(upScale)).m_82546_(left.m_82490_(leftScale));
        }
    }
}
