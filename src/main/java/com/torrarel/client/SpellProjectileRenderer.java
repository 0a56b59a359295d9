package com.torrarel.client;

import com.torrarel.entity.SpellProjectileEntity;
import com.torrarel.spell.Spell;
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
 * Draws a spell projectile's item as one spinning 3D piece, oriented along its flight and
 * animated per spell: Feuerball twirls fast, Eisspeer slowly, Meteor large and tumbling; anything
 * else spins and pulses.
 */
public class SpellProjectileRenderer extends EntityRenderer<SpellProjectileEntity> {

    private final ItemRenderer itemRenderer;

    public SpellProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemRenderer = context.m_174025_();
        this.f_114477_ = 0.0F; // no shadow
    }

    @Override
    public void m_7392_(SpellProjectileEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        ItemStack stack = entity.m_7846_();
        // An empty stack draws nothing and also skips the base renderer call at the end.
        if (stack.m_41619_()) return;
        // Adding the partial tick keeps spins smooth between ticks. Feuerball turns 25 degrees per
        // tick, so 500 degrees per second at 20 ticks per second.
        float age = entity.f_19797_ + partialTicks;
        Spell spell = entity.getSpell();

        poseStack.m_85836_();
        // Centre on the entity's hitbox
        poseStack.m_85837_(0.0D, entity.m_20206_() * 0.5D, 0.0D);
        // Yaw and pitch are blended from the previous to the current tick so the orientation
        // follows flight without stepping.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(Mth.m_14179_(partialTicks, entity.f_19859_, entity.m_146908_()) - 90.0F));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(Mth.m_14179_(partialTicks, entity.f_19860_, entity.m_146909_())));
        // Each spin is applied after the flight orientation, so it turns within the projectile's
        // own frame.
        switch (spell) {
            // Fast twirl.
            case FEUERBALL -> poseStack.m_252781_(Axis.f_252529_.m_252977_(age * 25.0F));
            // Slow, steady spin.
            case EISSPEER -> poseStack.m_252781_(Axis.f_252529_.m_252977_(age * 6.0F));
            // Large and tumbling.
            case METEOR -> {
                // Scaling comes first, so the tumble turns the enlarged model.
                poseStack.m_85841_(2.2F, 2.2F, 2.2F);
                poseStack.m_252781_(Axis.f_252529_.m_252977_(age * 9.0F));
                poseStack.m_252781_(Axis.f_252436_.m_252977_(age * 5.0F));
            }
            // Everything else spins fast and pulses in size on a sine.
            default -> {
                poseStack.m_252781_(Axis.f_252529_.m_252977_(age * 40.0F));
                // The pulse swings the scale between 0.88 and 1.12.
                float pulse = 1.0F + 0.12F * Mth.m_14031_(age * 0.8F);
                poseStack.m_85841_(pulse, pulse, pulse);
            }
        }
        // This uses the same fixed light value as the smeltery's full brightness, so packedLight
        // from the world is ignored for the item.
        itemRenderer.m_269128_(stack, ItemDisplayContext.NONE, 0xF000F0, OverlayTexture.f_118083_, poseStack, buffer, entity.m_9236_(), entity.m_19879_());
        poseStack.m_85849_();

        // Called after the pop, so the base renderer sees the untransformed pose.
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    /** The item is drawn from the block atlas. */
    @Override
    public ResourceLocation m_5478_(SpellProjectileEntity entity) {
        return TextureAtlas.f_118259_;
    }
}
