package com.torrarel.client;

import com.torrarel.block.entity.TrophyBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Renders a trophy's displayed figure on its pedestal. Each frame the figure is turned to the
 * stored yaw with its pitch zeroed, and drawn scaled to the trophy's figure height.
 */
public class TrophyRenderer implements BlockEntityRenderer<TrophyBlockEntity> {
    /** The pedestal's top plane in block-local coordinates. */
    private static final float PEDESTAL_TOP = 6.0F / 16.0F;

    private final EntityRenderDispatcher dispatcher;

    public TrophyRenderer(BlockEntityRendererProvider.Context context) {
        this.dispatcher = context.m_234446_();
    }

    @Override
    public void m_6922_(TrophyBlockEntity trophy, float partialTick, PoseStack pose,
                       MultiBufferSource buffer, int light, int overlay) {
        Entity figure = trophy.getFigure();
        if (figure == null) {
            return;
        }
        float yaw = trophy.getFigureYaw();
        // Both the current rotation and f_19859_/f_19860_ are set, so blending between them with
        // partialTick gives the same pose. Living figures also get the yaw in four more fields, so
        // every part faces one way.
        figure.m_146922_(yaw);
        figure.f_19859_ = yaw;
        figure.m_146926_(0.0F);
        figure.f_19860_ = 0.0F;
        if (figure instanceof LivingEntity living) {
            living.f_20883_ = yaw;
            living.f_20884_ = yaw;
            living.f_20885_ = yaw;
            living.f_20886_ = yaw;
        }

        // The entity height is floored at 0.5, so a tiny or zero-height entity is not blown up.
        // For example, a trophy height of 1.0 on a 2.0-high entity gives 0.5.
        float scale = trophy.getFigureHeight() / Math.max(0.5F, figure.m_20206_());
        pose.m_85836_();
        // The translation comes before the scale, so it is in block units: the center of the
        // pedestal's top.
        pose.m_252880_(0.5F, PEDESTAL_TOP, 0.5F);
        pose.m_85841_(scale, scale, scale);
        // Draw the figure without its shadow, then restore shadow rendering.
        dispatcher.m_114468_(false);
        dispatcher.m_114384_(figure, 0.0, 0.0, 0.0, 0.0F, 0.0F, pose, buffer, light);
        dispatcher.m_114468_(true);
        pose.m_85849_();
    }
}
