// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.entity.ThrownItemRenderer: plain replacement so torrarel builds and runs here.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemDisplayContext;

/** Draws a thrown entity as the item it supplies, facing the camera. */
public class ThrownItemRenderer<T extends Entity & ItemSupplier> extends EntityRenderer<T> {
    private final ItemRenderer itemRenderer;
    private final float scale;
    private final boolean fullBright;

    public ThrownItemRenderer(EntityRendererProvider.Context context, float scale, boolean fullBright) {
        super(context);
        this.itemRenderer = context.m_174025_();
        this.scale = scale;
        this.fullBright = fullBright;
    }

    public ThrownItemRenderer(EntityRendererProvider.Context context) {
        this(context, 1.0F, false);
    }

    @Override
    protected int m_6086_(T entity, net.minecraft.core.BlockPos pos) {
        return fullBright ? 15 : super.m_6086_(entity, pos);
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        poseStack.m_85841_(scale, scale, scale);
        // The item turns only about the vertical axis to the camera yaw and is drawn from its
        // first tick. Minecraft uses the full camera orientation and skips the first ticks near
        // the camera.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - f_114476_.f_114358_.m_90590_()));
        itemRenderer.m_269128_(entity.m_7846_(), ItemDisplayContext.GROUND, packedLight, OverlayTexture.f_118083_,
                poseStack, buffer, entity.m_9236_(), entity.m_19879_());
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return TextureAtlas.f_118259_;
    }
}
