/*
 * Draws a thrown Dreizack by rendering the item stack it carries, turned by its interpolated yaw
 * and pitch, spun around its length, and shrunk to 0.6, with a 0.15 shadow. The item renderer is
 * taken from the provider context once, at construction. Each frame pushes a pose, stacks the
 * rotations, draws the item, pops the pose, then hands over to the base renderer.
 */
package com.torrarel.client;

import com.torrarel.entity.DreizackEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Renders a flying Dreizack as its item, spinning along its flight direction.
 */
public class DreizackRenderer extends EntityRenderer<DreizackEntity> {
    private static final float SCALE = 0.6F;
    /** One full turn every 20 ticks. */
    private static final float ROLL_PER_TICK = 18.0F;

    private final ItemRenderer itemRenderer;

    public DreizackRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemRenderer = context.m_174025_();
        this.f_114477_ = 0.15F;
    }

    @Override
    public void m_7392_(DreizackEntity entity, float entityYaw, float partialTicks, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        // Not drawn in its first ticks while still within 3.5 blocks of the camera entity.
        if (entity.f_19797_ < 2
                && this.f_114476_.f_114358_.m_90592_().m_20280_(entity) < 3.5D * 3.5D) {
            // The distance is compared in squared form against 12.25, so no square root is taken.
            return;
        }
        ItemStack stack = entity.m_7846_();
        // An empty stack ends the frame before any pose is pushed, so the base renderer is skipped
        // too.
        if (stack.m_41619_()) return;

        poseStack.m_85836_();
        // Rotations apply in order: yaw minus 90 degrees, pitch, a fixed -90 degrees, then the
        // spin. Yaw and pitch blend last tick's and this tick's values by partialTicks.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(
                Mth.m_14179_(partialTicks, entity.f_19859_, entity.m_146908_()) - 90.0F));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(
                Mth.m_14179_(partialTicks, entity.f_19860_, entity.m_146909_())));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(-90.0F));
        // The spin grows with age: at tick 5 with partialTicks 0.5 the roll is 5.5 × 18 = 99
        // degrees.
        poseStack.m_252781_(Axis.f_252436_.m_252977_((entity.f_19797_ + partialTicks) * ROLL_PER_TICK));
        poseStack.m_85841_(SCALE, SCALE, SCALE);
        this.itemRenderer.m_269128_(stack, ItemDisplayContext.NONE, packedLight,
                OverlayTexture.f_118083_, poseStack, buffer, entity.m_9236_(), entity.m_19879_());
        // Pops the pose pushed above, so the rotations and scale stay out of the base renderer's
        // drawing.
        poseStack.m_85849_();

        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(DreizackEntity entity) {
        return TextureAtlas.f_118259_;
    }
}
