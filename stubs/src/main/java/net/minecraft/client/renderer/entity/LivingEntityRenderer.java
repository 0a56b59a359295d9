// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.entity.LivingEntityRenderer: plain replacement so torrarel builds and runs here.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/**
 * Poses and draws a living entity's model: turns it to the body yaw, scales it, sets up the
 * model's animation from the entity, then draws the model and the layers.
 */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M f_115290_;
    protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
        this.f_114477_ = shadowRadius;
    }

    public final boolean m_115326_(RenderLayer<T, M> layer) {
        return f_115291_.add(layer);
    }

    @Override
    public M m_7200_() {
        return f_115290_;
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        f_115290_.f_102608_ = entity.m_21324_(partialTick);
        float bodyRot = rotLerp(partialTick, entity.f_20884_, entity.f_20883_);
        float headRot = rotLerp(partialTick, entity.f_20886_, entity.f_20885_);
        float netHeadYaw = headRot - bodyRot;
        float headPitch = Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_());
        float ageInTicks = entity.f_19797_ + partialTick;
        // Only the body-yaw turn is applied here, with no death tilt, sleeping or upside-down
        // pose, unlike Minecraft's rotation setup.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - bodyRot));
        m_7546_(entity, poseStack, partialTick);
        poseStack.m_85841_(-1.0F, -1.0F, 1.0F);
        poseStack.m_252880_(0.0F, -1.501F, 0.0F);
        float limbSpeed = 0.0F;
        float limbPosition = 0.0F;
        if (entity.m_6084_()) {
            limbSpeed = Math.min(entity.f_267362_.m_267711_(partialTick), 1.0F);
            limbPosition = entity.f_267362_.m_267590_(partialTick);
        }
        f_115290_.m_6839_(entity, limbPosition, limbSpeed, partialTick);
        f_115290_.m_6973_(entity, limbPosition, limbSpeed, ageInTicks, netHeadYaw, headPitch);
        // Body visibility is always passed as on, and translucency and glow as off, so invisible
        // or glowing entities draw normally here. Minecraft derives all three from the entity and
        // the viewing player.
        RenderType renderType = m_7225_(entity, true, false, false);
        if (renderType != null) {
            VertexConsumer consumer = buffer.m_6299_(renderType);
            int overlay = OverlayTexture.m_118093_(0, entity.f_20919_ > 0 ? 3 : 10);
            f_115290_.m_7695_(poseStack, consumer, packedLight, overlay, 1.0F, 1.0F, 1.0F, 1.0F);
        }
        if (!entity.m_5833_()) {
            for (RenderLayer<T, M> layer : f_115291_) {
                layer.m_6494_(poseStack, buffer, packedLight, entity, limbPosition, limbSpeed, partialTick, ageInTicks, netHeadYaw, headPitch);
            }
        }
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    private static float rotLerp(float partialTick, float from, float to) {
        return from + partialTick * Mth.m_14177_(to - from);
    }

    /** The render type for the model: the texture's cutout type while the body shows. */
    protected RenderType m_7225_(T entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        if (translucent) return RenderType.m_110473_(m_5478_(entity));
        if (bodyVisible) return f_115290_.m_103119_(m_5478_(entity));
        return null;
    }

    /** Scales the model before it is drawn; no change by default. */
    protected void m_7546_(T entity, PoseStack poseStack, float partialTick) {
    }
}
