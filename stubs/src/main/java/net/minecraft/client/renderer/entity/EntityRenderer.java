// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.entity.EntityRenderer: plain replacement so torrarel builds and runs here.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher f_114476_;
    protected float f_114477_;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.f_114476_ = context.m_174022_();
    }

    /** Light from blocks at the entity: full while it burns, else the level's block light there. */
    protected int m_6086_(T entity, BlockPos pos) {
        // with the sky darkened by 15, only block light is left
        return entity.m_6060_() ? 15 : entity.m_9236_().m_45524_(pos, 15);
    }

    /** The base draws nothing of its own (no name tag, no shadow). */
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
    }

    public abstract ResourceLocation m_5478_(T entity);
}
