// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.entity.EntityRenderDispatcher: plain replacement so torrarel builds and runs here.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** Finds the renderer for an entity and has it draw the entity at a place. */
public class EntityRenderDispatcher {
    public Camera f_114358_;
    public final Options f_114360_;
    private final Minecraft minecraft;
    private final ItemRenderer itemRenderer;
    private final BlockRenderDispatcher blockRenderDispatcher;
    private final Font font;
    private final EntityModelSet entityModels;
    private Map<EntityType<?>, EntityRenderer<?>> renderers = Map.of();
    private boolean shouldRenderShadow = true;

    public EntityRenderDispatcher(Minecraft minecraft, ItemRenderer itemRenderer, BlockRenderDispatcher blockRenderDispatcher,
                                  Font font, Options options, EntityModelSet entityModels) {
        this.minecraft = minecraft;
        this.itemRenderer = itemRenderer;
        this.blockRenderDispatcher = blockRenderDispatcher;
        this.font = font;
        this.f_114360_ = options;
        this.entityModels = entityModels;
        this.f_114358_ = minecraft.f_91063_.m_109153_();
    }

    /** Makes the renderers from the registered providers (the game does this on resource reload). */
    public void m_6213_(net.minecraft.server.packs.resources.ResourceManager resourceManager) {
        this.renderers = EntityRenderers.m_174049_(new EntityRendererProvider.Context(this, itemRenderer,
                blockRenderDispatcher, resourceManager, entityModels, font));
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }

    public void m_114468_(boolean renderShadow) {
        this.shouldRenderShadow = renderShadow;
    }

    /** Draws the entity with its renderer, moved by the offset; nothing when its type has no renderer. */
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick,
                                             PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        EntityRenderer<? super E> renderer = m_114382_(entity);
        if (renderer == null) return;
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        renderer.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
        poseStack.m_85849_();
    }
}
