package com.torrarel.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Renders the Kriegsflegel item as a swinging flail. In hand, the handle model is drawn first,
 * the tip position is read back out of the pose matrix, and a spiked ball simulated in world
 * space (gravity, damping, rope constraint) is drawn together with a chain joining it to the tip.
 * Every other render (GUI, ground, frames, renders not matching the noted entity) gets the
 * static model.
 */
public class FlailItemRenderer extends BlockEntityWithoutLevelRenderer {

    public static final ResourceLocation HANDLE_MODEL =
            new ResourceLocation("torrarel", "item/tool_kriegsflegel_handle");
    public static final ResourceLocation BALL_MODEL =
            new ResourceLocation("torrarel", "item/kriegsflegel_ball");
    public static final ResourceLocation STATIC_MODEL =
            new ResourceLocation("torrarel", "item/tool_kriegsflegel");
    private static final ResourceLocation CHAIN_TEXTURE =
            new ResourceLocation("minecraft", "textures/block/chain.png");

    /** The tip of the handle in model space, roughly. */
    private static final float TIP_X = 0.5f;
    private static final float TIP_Y = 0.75f;
    private static final float TIP_Z = 0.5f;
    /** Rope length in model units, converted to block units at the current zoom. */
    private static final float ROPE = 0.65625f;
    /** Ball radius in model units. */
    private static final float BALL_RADIUS = 0.1625f;
    /** Chain ribbon width in model units. */
    private static final float CHAIN_WIDTH = 0.05625f;
    /**
     * Acceleration in blocks per second squared, since the step sizes below are in seconds.
     */
    private static final double GRAVITY = 26.0;
    /**
     * Velocity is multiplied by exp(-DAMPING * h) each substep, so after one second about
     * exp(-1.6) ≈ 0.2 of the speed remains, whatever the frame rate.
     */
    private static final double DAMPING = 1.6;

    private static FlailItemRenderer instance;

    /** Shared, lazily created instance. */
    public static FlailItemRenderer get() {
        if (instance == null) {
            Minecraft mc = Minecraft.m_91087_();
            instance = new FlailItemRenderer(mc);
        }
        return instance;
    }

    private FlailItemRenderer(Minecraft mc) {
        super(mc.m_167982_(), mc.m_167973_());
    }

    // The entity and seed noted before the next held-item render. A render counts as the real
    // held item only when the seed minus the entity id equals its display context ordinal.
    private static WeakReference<LivingEntity> lastEntity = new WeakReference<>(null);
    /**
     * Example: entity id 42 rendered in a context with ordinal 4 needs a seed of 46.
     */
    private static int lastSeed;

    /** Notes the entity and seed for the following render; always returns 0. */
    public static float noteContext(LivingEntity user, int seed) {
        // The reference is replaced only when the entity changes, so repeated notes for the same
        // entity allocate nothing.
        if (lastEntity.get() != user) lastEntity = new WeakReference<>(user);
        lastSeed = seed;
        return 0f;
    }

    /** Ball position and velocity in world space; lastTip is the tip position of the last step. */
    private static final class Sim {
        Vec3 ball;
        Vec3 vel = Vec3.f_82478_;
        Vec3 lastTip;
        long lastNanos;
    }

    /**
     * Weak keys let a simulation go once its entity is collected. Each entity holds one Sim per
     * display context, so its first- and third-person balls swing independently.
     */
    private static final Map<LivingEntity, Sim[]> SIMS = new WeakHashMap<>();

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext context, PoseStack poseStack,
                             MultiBufferSource buffer, int light, int overlay) {

        Minecraft mc = Minecraft.m_91087_();
        var itemVertexConsumer = ItemRenderer.m_115222_(buffer, Sheets.m_110791_(), true, stack.m_41790_());
        // Only an in-hand render matching the noted entity and seed gets the swinging flail;
        // everything else gets the static model.
        boolean front = context.m_269069_() || context == ItemDisplayContext.THIRD_PERSON_LEFT_HAND
                || context == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;
        LivingEntity liveHolder = lastEntity.get();
        // A missing or collected entity, or a seed noted for another entity or context, falls back
        // to the static model.
        if (!front || liveHolder == null || (lastSeed - liveHolder.m_19879_()) != context.ordinal()) {
            renderModel(mc.m_91304_().getModel(STATIC_MODEL), stack, light, overlay, poseStack, itemVertexConsumer);
            return;
        }

        renderModel(mc.m_91304_().getModel(HANDLE_MODEL), stack, light, overlay, poseStack, itemVertexConsumer);

        Matrix4f pose = poseStack.m_85850_().m_252922_();
        // The handle tip in the current pose.
        Vector3f tipR = pose.transformPosition(TIP_X, TIP_Y, TIP_Z, new Vector3f());
        // Scale of the pose, taken from the length of its first column.
        float unit = pose.getColumn(0, new Vector3f()).length();
        // Example: a pose scaled by 0.5 gives rope = 0.65625 * 0.5 ≈ 0.33 blocks.
        float rope = ROPE * unit;

        Camera cam = mc.f_91063_.m_109153_();
        // View rotation only: pitch about X, then yaw plus 180 degrees about Y.
        Quaternionf view = new Quaternionf().rotationX(cam.m_90589_() * 0.017453292F)
                .rotateY((cam.m_90590_() + 180f) * 0.017453292F);
        // The tip is camera-relative. Undoing the view rotation and adding the camera position
        // gives its world position, so the ball reacts to both hand and camera movement.
        Quaternionf viewInv = new Quaternionf(view).conjugate();
        Vec3 camPos = cam.m_90583_();
        Vector3f tipRel = viewInv.transform(new Vector3f(tipR));
        Vec3 tipW = camPos.m_82520_(tipRel.x, tipRel.y, tipRel.z);

        Sim[] sims = SIMS.computeIfAbsent(liveHolder, k -> new Sim[ItemDisplayContext.values().length]);
        Sim s = sims[context.ordinal()];
        if (s == null) s = sims[context.ordinal()] = new Sim();
        long now = System.nanoTime();
        // dt is 0 on a Sim's first frame and capped at 0.05 s, so a pause or hitch cannot fling
        // the ball.
        double dt = s.lastNanos == 0L ? 0 : Math.min(0.05, (now - s.lastNanos) / 1e9);

        // Reset the ball below the tip when it is new or too far away; otherwise step the simulation.
        if (s.ball == null || s.ball.m_82554_(tipW) > rope * 3 || s.lastTip == null) {
            // The ball is also reset when it is more than three rope lengths away, as after a
            // teleport or a jump in zoom.
            s.ball = tipW.m_82520_(0, -rope, 0);
            s.vel = Vec3.f_82478_;
            s.lastTip = tipW;
        } else if (dt > 5e-4) {
            // Frames under 0.5 ms skip stepping and leave lastNanos unchanged, so their time
            // carries into the next frame.
            final double STEP = 1 / 125.0;
            // Substeps are at most 1/125 s: dt = 0.05 gives ceil(6.25) = 7 steps of about 7.1 ms.
            int steps = Math.max(1, Mth.m_14165_(dt / STEP));
            double h = dt / steps;
            double damp = Math.exp(-DAMPING * h);
            for (int i = 1; i <= steps; i++) {
                // The tip moves linearly from last frame's position to this one across the
                // substeps, so a fast swing drags the ball along a path rather than in one jump.
                Vec3 tip = s.lastTip.m_165921_(tipW, i / (double) steps);
                // Gravity is added before damping, so damping also shrinks this step's gravity.
                s.vel = s.vel.m_82520_(0, -GRAVITY * h, 0).m_82490_(damp);
                s.ball = s.ball.m_82549_(s.vel.m_82490_(h));
                Vec3 toBall = s.ball.m_82546_(tip);
                double dist = toBall.m_82553_();
                // The rope acts only when taut; inside its length the ball flies freely.
                if (dist > rope) {
                    Vec3 normal = toBall.m_82490_(1 / dist);
                    s.ball = tip.m_82549_(normal.m_82490_(rope));
                    double outward = s.vel.m_82526_(normal);
                    // Only the outward part of the velocity is removed, so the ball keeps sliding
                    // along the rope sphere and can fall back inside it.
                    if (outward > 0) s.vel = s.vel.m_82546_(normal.m_82490_(outward));
                }
            }
            s.lastTip = tipW;
        }
        // This is also set on the first frame, so the next frame gets a real dt.
        if (dt > 5e-4 || s.lastNanos == 0L) s.lastNanos = now;

        // Ball offset rotated back into the pose's frame.
        Vec3 off = s.ball.m_82546_(s.lastTip);
        // The world offset is rotated by the view, the inverse of the step that put the tip in
        // world space, and then added to the pose-space tip.
        Vector3f ballR = view.transform(new Vector3f((float) off.f_82479_, (float) off.f_82480_, (float) off.f_82481_)).add(tipR);
        Vector3f toTip = new Vector3f(tipR).sub(ballR);
        float dist = toTip.length();
        // Align the ball model's +X with the direction to the tip.
        Vector3f dirToTip = dist > 1e-5f ? new Vector3f(toTip).div(dist) : new Vector3f(0, 1, 0);

        // A fresh stack carries none of the handle's rotation, only the ball's position, alignment
        // and the pose's scale. The final translate centres the model's 0..1 box on the ball.
        PoseStack ballPs = new PoseStack();
        Quaternionf align = new Quaternionf().rotationTo(1, 0, 0, dirToTip.x, dirToTip.y, dirToTip.z);
        // Pose and normal matrices written directly.
        ballPs.m_85850_().m_252922_().identity().translate(ballR).rotate(align)
                .scale(unit).translate(-0.5f, -0.5f, -0.5f);
        // The scale is uniform, so the normal matrix needs only the rotation.
        ballPs.m_85850_().m_252943_().identity().rotate(align);
        renderModel(mc.m_91304_().getModel(BALL_MODEL), stack, light, overlay, ballPs, itemVertexConsumer);

        // Chain from the tip to a point on the ball's surface.
        Vector3f attach = new Vector3f(ballR).add(new Vector3f(dirToTip).mul(BALL_RADIUS * unit));
        // A taut rope has no slack and gives a straight chain. A looser rope sags at the control
        // point by half of sqrt(slack * rope): rope 0.65625 and dist 0.4 give about 0.205.
        float slack = Math.max(0f, rope - dist);
        // World down expressed in the pose's camera frame, so the chain sags toward the ground
        // whatever the view.
        Vector3f down = view.transform(new Vector3f(0, -1, 0));
        Vector3f mid = new Vector3f(tipR).add(attach).mul(0.5f).add(new Vector3f(down).mul((float) Math.sqrt(slack * rope) * 0.5f));
        VertexConsumer chain = buffer.m_6299_(RenderType.m_110458_(CHAIN_TEXTURE));
        // Texture repeat length scales with the zoom so the links keep their proportions.
        drawChain(chain, tipR, mid, attach, CHAIN_WIDTH * unit, 0.39374998F * unit, light);
    }

    private static void renderModel(BakedModel model, ItemStack stack, int light, int overlay,
                                     PoseStack ps, VertexConsumer vc) {
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91291_().m_115189_(PaletteToolLook.forStack(model, stack), stack, light, overlay, ps, vc);
    }

    /** Chain ribbon from the tip to the ball, as a quadratic Bezier drooping on screen. */
    private static void drawChain(VertexConsumer vc, Vector3f start, Vector3f control, Vector3f end,
                                  float width, float repeat, int light) {
        // Ten segments. A segment shorter than 1e-5 is skipped with prev kept, so the next segment
        // spans the gap.
        int n = 10;
        Vector3f prev = new Vector3f(start);
        float v = 0f;
        // Points are already in pose space, so the vertex and normal matrices are identity.
        Matrix4f id = new Matrix4f();
        Matrix3f idNormal = new Matrix3f();
        for (int i = 1; i <= n; i++) {
            float t = i / (float) n;
            float a = (1f - t) * (1f - t), b = 2f * (1f - t) * t, c = t * t;
            Vector3f cur = new Vector3f(start).mul(a).add(new Vector3f(control).mul(b)).add(new Vector3f(end).mul(c));
            Vector3f dir = new Vector3f(cur).sub(prev);
            float len = dir.length();
            if (len < 1e-5f) continue;
            dir.div(len);
            Vector3f side1 = new Vector3f(dir).cross(0, 1, 0);
            // A vertical segment gives no cross product with up, so X serves as the side instead.
            if (side1.lengthSquared() < 1e-4f) side1.set(1, 0, 0);
            side1.normalize().mul(width * 0.5f);
            Vector3f side2 = new Vector3f(dir).cross(side1).normalize().mul(width * 0.5f);
            // V grows with segment length, so the texture tiles evenly along the curve.
            float vNext = v + len / repeat;
            // Two crossed ribbons, each with its own U band of the chain texture.
            quad(vc, id, idNormal, prev, cur, side1, side2, 0.00f, 0.1875f, v, vNext, light);
            // Side and normal are swapped, so the second ribbon stands at right angles to the
            // first.
            quad(vc, id, idNormal, prev, cur, side2, side1, 0.1875f, 0.375f, v, vNext, light);
            v = vNext;
            prev = cur;
        }
    }

    /** A quad from a to b, widened by side on both sides. */
    private static void quad(VertexConsumer vc, Matrix4f m, Matrix3f normalMatrix, Vector3f a, Vector3f b, Vector3f side, Vector3f normal,
                             float u0, float u1, float v0, float v1, int light) {
        // Vertices go a-side, a+side, b+side, b-side, winding once around the quad.
        Vector3f nn = new Vector3f(normal).normalize();
        vertex(vc, m, normalMatrix, new Vector3f(a).sub(side), u0, v0, nn, light);
        vertex(vc, m, normalMatrix, new Vector3f(a).add(side), u1, v0, nn, light);
        vertex(vc, m, normalMatrix, new Vector3f(b).add(side), u1, v1, nn, light);
        vertex(vc, m, normalMatrix, new Vector3f(b).sub(side), u0, v1, nn, light);
    }

    private static void vertex(VertexConsumer vc, Matrix4f m, Matrix3f normalMatrix, Vector3f p, float u, float v, Vector3f n, int light) {
        vc.m_252986_(m, p.x, p.y, p.z)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(normalMatrix, n.x, n.y, n.z)
                .m_5752_();
    }
}
