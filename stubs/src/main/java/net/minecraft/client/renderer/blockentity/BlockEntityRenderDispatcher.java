// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher: plain replacement so torrarel builds and runs here.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** Finds the renderer for a block entity and has it draw the block entity. */
public class BlockEntityRenderDispatcher {
    private final Font font;
    private final EntityModelSet entityModelSet;
    private final Supplier<BlockRenderDispatcher> blockRenderDispatcher;
    private final Supplier<ItemRenderer> itemRenderer;
    private final Supplier<EntityRenderDispatcher> entityRenderer;
    private Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = Map.of();

    public BlockEntityRenderDispatcher(Font font, EntityModelSet entityModelSet, Supplier<BlockRenderDispatcher> blockRenderDispatcher,
                                       Supplier<ItemRenderer> itemRenderer, Supplier<EntityRenderDispatcher> entityRenderer) {
        this.font = font;
        this.entityModelSet = entityModelSet;
        this.blockRenderDispatcher = blockRenderDispatcher;
        this.itemRenderer = itemRenderer;
        this.entityRenderer = entityRenderer;
    }

    /** Makes the renderers from the registered providers (the game does this on resource reload). */
    public void m_6213_(ResourceManager resourceManager) {
        this.renderers = BlockEntityRenderers.m_173598_(new BlockEntityRendererProvider.Context(this,
                blockRenderDispatcher.get(), itemRenderer.get(), entityRenderer.get(), entityModelSet, font));
    }

    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> m_112265_(E blockEntity) {
        return (BlockEntityRenderer<E>) renderers.get(blockEntity.m_58903_());
    }

    /**
     * Draws the block entity with its renderer; nothing when its type has no renderer. The one
     * world's block entity is lent to the client's level for the draw, so the renderer sees it where
     * the game's client copy would be.
     */
    public <E extends BlockEntity> void m_112267_(E blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        BlockEntityRenderer<E> renderer = m_112265_(blockEntity);
        if (renderer == null) return;
        Level own = blockEntity.m_58904_();
        blockEntity.m_142339_(Minecraft.m_91087_().f_91073_);
        try {
            renderer.m_6922_(blockEntity, partialTick, poseStack, buffer, packedLight, OverlayTexture.f_118083_);
        } finally {
            blockEntity.m_142339_(own);
        }
    }
}
