// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.entity.ItemRenderer: plain replacement so torrarel builds and runs here.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Draws items as their baked models: the model for the item, resolved through its overrides, is
 * emitted quad by quad into the buffer, each tinted quad coloured by the item's tint function.
 */
public class ItemRenderer {
    private final Minecraft minecraft;
    private final ModelManager modelManager;
    private final ItemColors itemColors;
    private final BlockEntityWithoutLevelRenderer blockEntityRenderer;

    public ItemRenderer(Minecraft minecraft, ModelManager modelManager, ItemColors itemColors,
                        BlockEntityWithoutLevelRenderer blockEntityRenderer) {
        this.minecraft = minecraft;
        this.modelManager = modelManager;
        this.itemColors = itemColors;
        this.blockEntityRenderer = blockEntityRenderer;
    }

    public ItemColors getItemColors() {
        return itemColors;
    }

    public BlockEntityWithoutLevelRenderer getBlockEntityRenderer() {
        return blockEntityRenderer;
    }

    /**
     * Both flags are ignored, so no enchantment glint is ever added. Minecraft differs: withGlint
     * lays a glint buffer over the plain one.
     */
    public static VertexConsumer m_115222_(MultiBufferSource buffer, RenderType renderType, boolean noEntity, boolean withGlint) {
        return buffer.m_6299_(renderType);
    }

    /** The item's model ("<item id>#inventory"), resolved through its overrides for this stack and holder. */
    public BakedModel m_174264_(ItemStack stack, Level level, LivingEntity entity, int seed) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        BakedModel model = id == null ? modelManager.m_119409_() : modelManager.getModel(new ModelResourceLocation(id, "inventory"));
        ClientLevel clientLevel = level instanceof ClientLevel c ? c : null;
        BakedModel resolved = model.getOverrides().resolve(model, stack, clientLevel, entity, seed);
        return resolved == null ? modelManager.m_119409_() : resolved;
    }

    public void m_269128_(ItemStack stack, ItemDisplayContext context, int packedLight, int packedOverlay,
                          PoseStack poseStack, MultiBufferSource buffer, Level level, int seed) {
        if (stack.m_41619_()) return;
        BakedModel model = m_174264_(stack, level, null, seed);
        m_115143_(stack, context, false, poseStack, buffer, packedLight, packedOverlay, model);
    }

    public void m_115143_(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack poseStack,
                          MultiBufferSource buffer, int packedLight, int packedOverlay, BakedModel model) {
        if (stack.m_41619_()) return;
        poseStack.m_85836_();
        model = model.applyTransform(context, poseStack, leftHand);
        poseStack.m_252880_(-0.5F, -0.5F, -0.5F);
        // Every pass uses one fixed sheet type, and custom-renderer models are never handed to the
        // block-entity renderer. Minecraft differs on both: it picks a render type per pass and
        // draws those models through that renderer.
        for (BakedModel pass : model.getRenderPasses(stack, true)) {
            VertexConsumer consumer = m_115222_(buffer, Sheets.m_110791_(), true, stack.m_41790_());
            m_115189_(pass, stack, packedLight, packedOverlay, poseStack, consumer);
        }
        poseStack.m_85849_();
    }

    /** Emits the model's quads, face by face and then the unculled ones. */
    public void m_115189_(BakedModel model, ItemStack stack, int packedLight, int packedOverlay,
                          PoseStack poseStack, VertexConsumer consumer) {
        RandomSource random = RandomSource.m_216327_();
        for (Direction direction : Direction.values()) {
            random.m_188584_(42L);
            renderQuads(poseStack, consumer, model.m_213637_(null, direction, random), stack, packedLight, packedOverlay);
        }
        random.m_188584_(42L);
        renderQuads(poseStack, consumer, model.m_213637_(null, null, random), stack, packedLight, packedOverlay);
    }

    private void renderQuads(PoseStack poseStack, VertexConsumer consumer, java.util.List<BakedQuad> quads,
                             ItemStack stack, int packedLight, int packedOverlay) {
        PoseStack.Pose pose = poseStack.m_85850_();
        for (BakedQuad quad : quads) {
            int color = -1;
            if (!stack.m_41619_() && quad.m_111304_()) color = itemColors.m_92676_(stack, quad.m_111305_());
            float r = (color >> 16 & 255) / 255.0F;
            float g = (color >> 8 & 255) / 255.0F;
            float b = (color & 255) / 255.0F;
            consumer.m_85987_(pose, quad, r, g, b, packedLight, packedOverlay);
        }
    }
}
