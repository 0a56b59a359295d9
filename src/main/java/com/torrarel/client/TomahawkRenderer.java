package com.torrarel.client;

import com.torrarel.entity.TomahawkEntity;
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
 * Renders the thrown tomahawk as its item, pointed along its flight and cartwheeling end over end.
 * For the first ticks of the flight, while it is still close to the camera entity, it is not drawn.
 */
public class TomahawkRenderer extends EntityRenderer<TomahawkEntity> {
    /** The thrown-item display size. */
    private static final float SCALE = 0.75F;
    /** Degrees of end-over-end cartwheel per tick of flight. */
    private static final float TUMBLE_PER_TICK = 45F;

    private final ItemRenderer itemRenderer;

    public TomahawkRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemRenderer = context.m_174025_();
        this.f_114477_ = 0.15F;
    }

    @Override
    public void m_7392_(
            TomahawkEntity entity,
            float entityYaw,
            float partialTicks,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight
    ) {
        // Hide it during its first ticks while it is still within 3.5 blocks of the camera entity,
        // so the model doesn't sit in the thrower's view.
        if (entity.f_19797_ < 2 && this.f_114476_.f_114358_.m_90592_().m_20280_(entity) < 12.25D) {
            // 12.25 is 3.5 squared, so this check compares squared distance. Both conditions must
            // hold, so a tomahawk already past 3.5 blocks is drawn from its first tick.
            return;
        }

        ItemStack stack = entity.m_7846_();
        if (stack.m_41619_()) {
            // Returning here also skips the super call, so an empty stack draws nothing at all.
            return;
        }

        // Must be paired with the pop below. The rotations and scale then stay local to the item,
        // and the super call sees the stack as it was passed in.
        poseStack.m_85836_();
        // Point the blade the way it travels.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(
                Mth.m_14179_(partialTicks, entity.f_19859_, entity.m_146908_()) - 90.0F));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(
                Mth.m_14179_(partialTicks, entity.f_19860_, entity.m_146909_())));
        // Cartwheel end over end, so it visibly sails like an axe rather than spinning like a propeller.
        poseStack.m_252781_(Axis.f_252403_.m_252977_(-(entity.f_19797_ + partialTicks) * TUMBLE_PER_TICK));
        // The tumble angle grows without bound. At tick 3 with partialTicks 0.5 it is -157.5°, and
        // it makes a full turn every 8 ticks.
        poseStack.m_85841_(SCALE, SCALE, SCALE);
        this.itemRenderer.m_269128_(
                stack,
                ItemDisplayContext.NONE,
                packedLight,
                OverlayTexture.f_118083_,
                poseStack,
                buffer,
                entity.m_9236_(),
                entity.m_19879_());
        poseStack.m_85849_();

        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(TomahawkEntity entity) {
        return TextureAtlas.f_118259_;
    }
}
