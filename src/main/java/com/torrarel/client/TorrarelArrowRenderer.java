/*
 * Draws an arrow entity by choosing a baked model from its fletching variant and swapping in
 * palette materials matched from the head and shaft colours. It then orients that model from
 * interpolated yaw and pitch, plus a wobble while shake time remains, and emits every face's quads
 * tinted per tint index. A TNT shaft adds a small block drawn inside its own nested pose. All
 * transforms sit between one push and pop, so the base renderer called at the end sees the
 * untouched pose.
 */
package com.torrarel.client;

import com.torrarel.entity.TorrarelArrowEntity;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.ranged.FletchingVariant;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;

/**
 * Renders Torrarel arrows from baked item models (one per {@link FletchingVariant}), tinted per
 * quad by the head, shaft and fletching colours, and oriented to the entity like a vanilla arrow.
 * A TNT shaft additionally draws a small TNT block.
 */
public class TorrarelArrowRenderer extends EntityRenderer<TorrarelArrowEntity> {

    /** Baked arrow model per {@link FletchingVariant}, by its raw enum ordinal. */
    public static final List<ResourceLocation> MODELS = List.of(
            new ResourceLocation("torrarel", "item/arrow"),
            new ResourceLocation("torrarel", "item/arrow_membran"),
            new ResourceLocation("torrarel", "item/arrow_papier"),
            new ResourceLocation("torrarel", "item/arrow_seetang"),
            new ResourceLocation("torrarel", "item/arrow_ranke"),
            new ResourceLocation("torrarel", "item/arrow_traenen"),
            new ResourceLocation("torrarel", "item/arrow_kletter"));

    private static final float SCALE = 0.5f;
    private static final float TIP_Y = 1.625f;
    private static final float TIP_AHEAD = 0.25f;

    /**
     * Shared across frames but reseeded before each quad lookup, so its prior state never affects
     * which quads are returned.
     */
    private final RandomSource random = RandomSource.m_216327_();

    public TorrarelArrowRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(TorrarelArrowEntity entity, float entityYaw, float partialTicks, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        FletchingVariant fletching = entity.getFletching();
        // The modulo keeps any ordinal in range: with seven models, ordinal 8 would pick index 1
        // instead of throwing.
        BakedModel model = Minecraft.m_91087_().m_91304_().getModel(MODELS.get(fletching.ordinal() % MODELS.size()));
        // Only head and shaft get a material slot, in tint-index order; the fletching keeps its
        // plain colour tint from the colors array below.
        model = PaletteToolLook.forMaterials(model, new TorrarelMaterial[] {
                PaletteToolLook.byTintColor(entity.getHeadColor()), PaletteToolLook.byTintColor(entity.getShaftColor()) });
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(
                Mth.m_14179_(partialTicks, entity.f_19859_, entity.m_146908_()) - 90.0f));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(Mth.m_14179_(partialTicks, entity.f_19860_, entity.m_146909_())));
        // The wobble applies only while the shake value exceeds the partial tick; at zero or
        // below, no extra rotation is added.
        float shake = entity.f_36706_ - partialTicks;
        if (shake > 0.0f) {
            poseStack.m_252781_(Axis.f_252403_.m_252977_(-Mth.m_14031_(shake * 3.0f) * shake));
        }
        poseStack.m_252781_(Axis.f_252529_.m_252977_(45.0f));
        // Turn the item model to point along the flight direction, then scale and center it.
        poseStack.m_252781_(Axis.f_252403_.m_252977_(-90.0f));
        poseStack.m_85841_(SCALE, SCALE, SCALE);
        poseStack.m_252880_(-0.5f, -1.125f, -0.5f);

        // Order must match the tint indices read in putQuads: 0 head, 1 shaft, 2 fletching.
        int[] colors = { entity.getHeadColor(), entity.getShaftColor(), fletching.getTintColor() };
        // A glowing shaft replaces the world light with a fixed value, but only for shaft quads.
        int shaftLight = entity.hasGlowingShaft() ? 0xF000F0 : packedLight;
        VertexConsumer consumer = buffer.m_6299_(Sheets.m_110790_());
        PoseStack.Pose pose = poseStack.m_85850_();
        for (Direction direction : Direction.values()) {
            // Reseeding to 42 before every face gives each lookup the same starting state, so the
            // quad set stays stable from frame to frame.
            random.m_188584_(42L);
            putQuads(pose, consumer, model.m_213637_(null, direction, random), colors, packedLight, shaftLight);
        }
        random.m_188584_(42L);
        // The null-direction call fetches the quads not tied to any face, which the per-direction
        // loop does not cover.
        putQuads(pose, consumer, model.m_213637_(null, null, random), colors, packedLight, shaftLight);

        if (entity.hasTntShaft()) {
            // Nested push so the TNT offset and scale stay local to the block; they are relative
            // to the already scaled and centered arrow frame.
            poseStack.m_85836_();
            poseStack.m_252880_(0.4f, 0.78125f, 0.4f);
            poseStack.m_85841_(0.2f, 0.23125f, 0.2f);
            Minecraft.m_91087_().m_91289_().m_110912_(Blocks.f_50077_.m_49966_(),
                    poseStack, buffer, packedLight, OverlayTexture.f_118083_);
            poseStack.m_85849_();
        }
        poseStack.m_85849_();
        // Called after the final pop so the base renderer works from the entity's original pose.
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    // Tint index 0 = head, 1 = shaft (also uses shaftLight), 2 = fletching.
    private static void putQuads(PoseStack.Pose pose, VertexConsumer consumer, List<BakedQuad> quads,
                                 int[] colors, int light, int shaftLight) {
        for (BakedQuad quad : quads) {
            int color = 0xFFFFFF;
            // Untinted quads and tint indices outside 0..2 stay white. For example, colour
            // 0x804020 becomes r≈0.502, g≈0.251, b≈0.125.
            if (quad.m_111304_() && quad.m_111305_() >= 0 && quad.m_111305_() < colors.length) {
                color = colors[quad.m_111305_()];
            }
            float r = ((color >> 16) & 0xFF) / 255f;
            float g = ((color >> 8) & 0xFF) / 255f;
            float b = (color & 0xFF) / 255f;
            // Only tinted quads with index 1 take shaftLight; every other quad uses the world
            // light.
            consumer.m_85987_(pose, quad, r, g, b, quad.m_111304_() && quad.m_111305_() == 1 ? shaftLight : light,
                    OverlayTexture.f_118083_);
        }
    }

    @Override
    public ResourceLocation m_5478_(TorrarelArrowEntity entity) {
        // Baked quads sample sprites from an atlas, so the atlas location serves as the entity
        // texture.
        return TextureAtlas.f_118259_;
    }
}
