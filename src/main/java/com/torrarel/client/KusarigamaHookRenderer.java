/*
 * Draws a thrown kusarigama weight entity and the chain that links it back to its owner's hand.
 * The render method works out the hand position from `handPos`, points and spins the baked weight
 * model away from that hand, and then calls `renderChain`. `renderChain` builds the chain out of
 * link-length segments, and `quad` and `vertex` emit the vertices for each segment. The chain is
 * drawn in the entity's own frame, so every offset is relative to the hook's interpolated
 * position.
 */
package com.torrarel.client;

import com.torrarel.entity.KusarigamaHookEntity;
import com.torrarel.registry.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Renders the thrown kusarigama weight: the baked weight model, rendered in
 * the {@link ItemDisplayContext#NONE} context, pointed away from the owner's
 * hand and spinning, plus a chain drawn procedurally from the chain texture
 * back to the hand.
 */
public class KusarigamaHookRenderer extends EntityRenderer<KusarigamaHookEntity> {

    /** Baked model used for the flying weight. */
    public static final ResourceLocation WEIGHT_MODEL =
            new ResourceLocation("torrarel", "item/kusarigama_weight");
    /**
     * Both chain quads take their U ranges from this texture, within 0 to 0.375.
     */
    private static final ResourceLocation CHAIN_TEXTURE =
            new ResourceLocation("minecraft", "textures/block/chain.png");

    /** Render scale of the weight model. */
    private static final float WEIGHT_SCALE = 1.6f;
    /** Width of each chain link face (world units). */
    private static final float CHAIN_WIDTH = 0.090f;
    /** World length of one texture repeat — one chain link. */
    private static final float CHAIN_REPEAT = 0.48f;

    private final ItemRenderer itemRenderer;
    /**
     * Created on the first render call and then reused every frame after that.
     */
    private ItemStack tintStack;

    public KusarigamaHookRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemRenderer = context.m_174025_();
        this.f_114477_ = 0f; // no shadow
    }

    @Override
    public void m_7392_(KusarigamaHookEntity hook, float entityYaw, float partialTicks,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        Entity owner = hook.m_19749_();
        Vec3 hookPos = new Vec3(
                Mth.m_14139_(partialTicks, hook.f_19854_, hook.m_20185_()),
                Mth.m_14139_(partialTicks, hook.f_19855_, hook.m_20186_()),
                Mth.m_14139_(partialTicks, hook.f_19856_, hook.m_20189_()));
        // This vector runs from the hook to the hand. If the owner is not a living entity, it
        // defaults to one block straight up, so the weight hangs facing downward.
        Vec3 toOwner = owner instanceof LivingEntity le
                ? handPos(le, partialTicks).m_82546_(hookPos) : new Vec3(0, 1, 0);

        if (tintStack == null) tintStack = new ItemStack(ModItems.TOOL.get());
        BakedModel weight = Minecraft.m_91087_().m_91304_().getModel(WEIGHT_MODEL);

        // Direction pointing away from the hand
        Vec3 chaining = toOwner.m_82556_() > 1.0e-6 ? toOwner.m_82541_().m_82490_(-1.0) : new Vec3(0, -1, 0);
        // Yaw comes from atan2(x, z) of the outward direction. For example, pointing along +x
        // gives 90 degrees, and pointing straight down (0,-1,0) gives atan2(0,0)=0 with a pitch of
        // -90.
        float flyYaw = (float) Math.toDegrees(Math.atan2(chaining.f_82479_, chaining.f_82481_));
        float flyPitch = (float) Math.toDegrees(Math.atan2(chaining.f_82480_,
                Math.sqrt(chaining.f_82479_ * chaining.f_82479_ + chaining.f_82481_ * chaining.f_82481_)));
        // The rotations are popped again at the end, so the chain below is drawn in the unrotated
        // frame anchored at the hook.
        poseStack.m_85836_();
        // Face away from the hand...
        poseStack.m_252781_(Axis.f_252436_.m_252977_(flyYaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-flyPitch));
        // ...tip the model over...
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-90f));
        // ...and spin.
        poseStack.m_252781_(Axis.f_252436_.m_252977_((hook.f_19797_ + partialTicks) * 25f));
        poseStack.m_85841_(WEIGHT_SCALE, WEIGHT_SCALE, WEIGHT_SCALE);
        itemRenderer.m_115143_(tintStack, ItemDisplayContext.NONE, false, poseStack, buffer,
                packedLight, OverlayTexture.f_118083_, weight);
        poseStack.m_85849_();

        // The chain is skipped with no owner, or when the hand is within 0.01 blocks (squared
        // length 1e-4). A non-living owner still gets a one-block chain pointing up.
        if (owner != null && toOwner.m_82556_() > 1.0e-4) {
            renderChain(poseStack, buffer, packedLight, toOwner);
        }
        super.m_7392_(hook, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    /** Chain from the hook to the hand: per link-length segment two crossed
     *  quads textured with the vanilla chain texture. */
    private static void renderChain(PoseStack poseStack, MultiBufferSource buffer, int light, Vec3 dir) {
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110458_(CHAIN_TEXTURE));
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        Vector3f ddir = new Vector3f((float) dir.f_82479_, (float) dir.f_82480_, (float) dir.f_82481_);
        float len = ddir.length();
        ddir.normalize();
        // The first side vector is dir crossed with world up, which lies horizontal. A vertical
        // chain makes this cross product vanish, so the x axis is used in its place.
        Vector3f side1 = new Vector3f(ddir).cross(0f, 1f, 0f);
        if (side1.lengthSquared() < 1.0e-4f) side1.set(1f, 0f, 0f);
        side1.normalize().mul(CHAIN_WIDTH * 0.5f);
        // The second side vector is perpendicular to both dir and side1. Both side vectors are
        // scaled to half the chain width, so each quad spans the full CHAIN_WIDTH.
        Vector3f side2 = new Vector3f(ddir).cross(side1).normalize().mul(CHAIN_WIDTH * 0.5f);

        // For example, a length of 1.0 gives ceil(1.0/0.48)=3 segments. The last one runs from
        // 0.96 to 1.0 with v1 = 0.04/0.48 ≈ 0.083, so the texture is cut short there, not
        // stretched.
        int links = Math.max(1, Mth.m_14167_(len / CHAIN_REPEAT));
        for (int i = 0; i < links; i++) {
            float t0 = i * CHAIN_REPEAT;
            float t1 = Math.min(len, (i + 1) * CHAIN_REPEAT);
            float v1 = (t1 - t0) / CHAIN_REPEAT;
            // two crossed quads so the chain isn't a flat card
            quad(vc, pose, normal, ddir, t0, t1, side1, side2, 0f, 0.1875f, v1, light);
            // This second quad lies in the side2 plane and uses the next U strip, 0.1875 to 0.375.
            // It passes side1 as its normal, which is perpendicular to that plane.
            quad(vc, pose, normal, ddir, t0, t1, side2, side1, 0.1875f, 0.375f, v1, light);
        }
    }

    private static void quad(VertexConsumer vc, Matrix4f pose, Matrix3f normal, Vector3f dir,
                             float t0, float t1, Vector3f side, Vector3f n, float u0, float u1, float v1, int light) {
        Vector3f nn = new Vector3f(n).normalize();
        // The corners are emitted in order: start edge -1, start edge +1, end edge +1, end edge
        // -1. This keeps the winding consistent around the quad.
        vertex(vc, pose, normal, dir, t0, side, -1, u0, 0f, nn, light);
        vertex(vc, pose, normal, dir, t0, side, 1, u1, 0f, nn, light);
        vertex(vc, pose, normal, dir, t1, side, 1, u1, v1, nn, light);
        vertex(vc, pose, normal, dir, t1, side, -1, u0, v1, nn, light);
    }

    private static void vertex(VertexConsumer vc, Matrix4f pose, Matrix3f normal, Vector3f dir,
                               float t, Vector3f side, int edge, float u, float v, Vector3f n, int light) {
        // Each vertex sits at distance t along the chain, pushed to one edge by side times ±1.
        float x = dir.x * t + side.x * edge;
        float y = dir.y * t + side.y * edge;
        float z = dir.z * t + side.z * edge;
        vc.m_252986_(pose, x, y, z).m_6122_(255, 255, 255, 255).m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(light)
                .m_252939_(normal, n.x, n.y, n.z).m_5752_();
    }

    /** Approximate position of the owner's main hand: from the item-in-hand
     *  renderer for the local player in first person, otherwise offset from
     *  the body rotation. */
    private Vec3 handPos(LivingEntity owner, float partialTicks) {
        // The sign is +1 for a right main arm and -1 for a left one. It mirrors every sideways
        // offset below.
        int arm = owner.m_5737_() == HumanoidArm.RIGHT ? 1 : -1;
        float swingAmount = owner.m_21324_(partialTicks);
        float sqrt = Mth.m_14116_(swingAmount);
        // This swing factor is 0 at the start and end of an attack and peaks at 1 when the attack
        // progress is 0.25 (sqrt 0.5 times π gives sin(π/2)).
        float sa = Mth.m_14031_(sqrt * 3.1415927F);

        // third person, or another entity: offset from the body
        if (f_114476_.f_114360_ != null && !f_114476_.f_114360_.m_92176_().m_90612_()
                || owner != Minecraft.m_91087_().f_91074_) {
            // Body yaw is interpolated and converted to radians. The hand estimate then moves 0.8
            // forward along the facing and 0.35 to the arm's side. At yaw 0 with the right arm, x
            // drops by 0.35 and z grows by 0.8.
            float yaw = Mth.m_14179_(partialTicks, owner.f_20884_, owner.f_20883_) * (float) (Math.PI / 180);
            double sy = Mth.m_14031_(yaw);
            double cy = Mth.m_14089_(yaw);
            double side = arm * 0.35;
            double dx = Mth.m_14139_(partialTicks, owner.f_19854_, owner.m_20185_()) - sy * 0.8 - cy * side;
            // The hand height is the interpolated feet height plus eye height, minus 0.45.
            double dy = owner.f_19855_ + owner.m_20192_()
                    + (owner.m_20186_() - owner.f_19855_) * partialTicks - 0.45;
            double dz = Mth.m_14139_(partialTicks, owner.f_19856_, owner.m_20189_()) + cy * 0.8 - sy * side;
            return new Vec3(dx, dy, dz);
        }

        // The offset grows as the field-of-view setting narrows. For example, a setting of 70
        // gives 960/70 ≈ 13.7.
        double fov = 960.0 / f_114476_.f_114360_.m_231837_().m_231551_();
        Vec3 local = f_114476_.f_114358_.m_167684_()
                .m_167695_(arm * 0.525f, -0.1f);
        // The swing factor tilts the offset sideways and downward during an attack, and the result
        // is added to the interpolated eye position.
        local = local.m_82490_(fov)
                .m_82524_(sa * 0.5f)
                .m_82496_(-sa * 0.7f);
        return owner.m_20299_(partialTicks).m_82549_(local);
    }

    @Override
    public ResourceLocation m_5478_(KusarigamaHookEntity hook) {
        // The entity reports the block atlas as its texture, while the weight and chain are drawn
        // through their own model and render type.
        return TextureAtlas.f_118259_;
    }
}
