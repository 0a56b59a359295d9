package com.torrarel.client;

import com.torrarel.material.TorrarelMaterial;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Torrarel armor model: seven humanoid parts (head, hat, body, two arms, two legs), each split
 * into seven texture categories, and each category into three variants (variant 1 is the default)
 * chosen by the finish of its lane.
 */
public class TorrarelArmorModel extends HumanoidModel<LivingEntity> {

    /** Part order; a box row's {@code [0]} is an index into this array. */
    public static final String[] PARTS = {"head", "hat", "body", "right_arm", "left_arm", "right_leg", "left_leg"};
    /**
     * Texture categories in paint order; a box row's {@code [1]} is an index into this array.
     */
    public static final String[] CATEGORIES = {"core", "plates", "trim", "dark", "cloth", "chain", "under"};
    /**
     * Categories below this index (core, plates, trim) are tinted by their lane's color and finish;
     * the rest are drawn untinted with variant 1.
     */
    private static final int FIRST_FIXED = 3;

    /**
     * Iterated by showOnly, so each of these parts must carry the category children named by
     * child(c, v) that create builds.
     */
    private final List<ModelPart> roots;
    private final ResourceLocation paletteBase;
    /**
     * Tint colors for the core, plates and trim lanes, indexed only for categories below
     * FIRST_FIXED; 0xFFFFFF means no tint.
     */
    private final int[] colors = {0xFFFFFF, 0xFFFFFF, 0xFFFFFF};
    /**
     * Chosen variant per lane, also indexed only below FIRST_FIXED; the other categories always
     * use variant 1.
     */
    private final int[] finishes = {1, 1, 1};
    // Per-lane material (null = none); a lane with a material is drawn with its palette texture
    // instead of a flat tint.
    private final TorrarelMaterial[] materials = new TorrarelMaterial[3];
    private int pass; // number of m_7695_ calls since setMaterials; any after the first is an overlay pass

    public TorrarelArmorModel(ModelPart root) {
        this(root, PaletteArmorTextures.BASE);
    }

    public TorrarelArmorModel(ModelPart root, ResourceLocation paletteBase) {
        super(root);
        this.paletteBase = paletteBase;
        // showOnly walks these seven parts.
        roots = List.of(f_102808_, f_102809_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_);
    }

    /**
     * Child part name, e.g. category 2, variant 1 gives "trim_1".
     */
    private static String child(int category, int variant) {
        return CATEGORIES[category] + "_" + variant;
    }

    /**
     * Builds the seven-part, three-variants-per-category mesh: one cube per box row, with the UV
     * origin at ({@code [8]}, {@code [9]}), shifted by {@code variantDu} per variant.
     */
    public static LayerDefinition create(float[][] boxes) {
        // 384 = 3 variants × 128, so each variant owns its own 128-wide column of the texture.
        return create(boxes, 128, 384, 80);
    }

    /**
     * Each box row needs at least 16 entries: [0] part, [1] category, [2..7] cube box arguments,
     * [8..9] UV origin, [10..12] pivot, [13..15] rotation in degrees. rotated reads [13..15] on
     * every row, so shorter rows throw.
     */
    public static LayerDefinition create(float[][] boxes, int variantDu, int texW, int texH) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        // The first three parts sit at the origin; arms and legs are offset to their shoulder and
        // hip pivots.
        PartPose[] poses = {
                PartPose.f_171404_, PartPose.f_171404_, PartPose.f_171404_,
                PartPose.m_171419_(-5f, 2f, 0f), PartPose.m_171419_(5f, 2f, 0f),
                PartPose.m_171419_(-1.9f, 12f, 0f), PartPose.m_171419_(1.9f, 12f, 0f),
        };
        for (int p = 0; p < PARTS.length; p++) {
            PartDefinition part = root.m_171599_(PARTS[p], CubeListBuilder.m_171558_(), poses[p]);
            for (int c = 0; c < CATEGORIES.length; c++) {
                for (int v = 0; v < 3; v++) {
                    CubeListBuilder cubes = CubeListBuilder.m_171558_();
                    for (float[] b : boxes) {
                        if ((int) b[0] == p && (int) b[1] == c && !rotated(b)) {
                            // Variant v shifts u by v × variantDu, e.g. variant 2 at 128 starts
                            // 256 to the right of the row's own u.
                            cubes.m_171514_((int) b[8] + v * variantDu, (int) b[9])
                                    .m_171481_(b[2], b[3], b[4], b[5], b[6], b[7]);
                        }
                    }
                    // Built for every category and variant even when no box matches, so showOnly
                    // always finds the child.
                    PartDefinition category = part.m_171599_(child(c, v), cubes, PartPose.f_171404_);
                    for (int i = 0; i < boxes.length; i++) {
                        float[] b = boxes[i];
                        // Named "r" plus the row index, so names stay unique within one category
                        // child.
                        if ((int) b[0] != p || (int) b[1] != c || !rotated(b)) continue;
                        // Rotated boxes get their own child part, posed at [10..12] and rotated by
                        // [13..15] degrees.
                        category.m_171599_("r" + i, CubeListBuilder.m_171558_()
                                        .m_171514_((int) b[8] + v * variantDu, (int) b[9])
                                        .m_171481_(b[2], b[3], b[4], b[5], b[6], b[7]),
                                PartPose.m_171423_(b[10], b[11], b[12],
                                        b[13] * 0.017453292f, b[14] * 0.017453292f, b[15] * 0.017453292f));
                    }
                }
            }
        }
        // texW and texH must cover the shifted UVs, or variant faces sample outside the texture.
        return LayerDefinition.m_171565_(mesh, texW, texH);
    }

    private static boolean rotated(float[] b) {
        return b[13] != 0f || b[14] != 0f || b[15] != 0f;
    }

    public void setLook(int core, int plates, int trim, int coreFinish, int platesFinish, int trimFinish) {
        colors[0] = core;
        colors[1] = plates;
        colors[2] = trim;
        finishes[0] = coreFinish;
        finishes[1] = platesFinish;
        finishes[2] = trimFinish;
    }

    /** Per-lane materials (null = that lane renders with its flat color). */
    public void setMaterials(TorrarelMaterial core, TorrarelMaterial plates, TorrarelMaterial trim) {
        materials[0] = core;
        materials[1] = plates;
        materials[2] = trim;
        // Restarts the pass count, so the next draw is the base pass that may use palettes.
        pass = 0;
    }

    /**
     * Draws each of the seven category layers in its chosen color, then shows everything again at
     * the end.
     */
    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
                        float red, float green, float blue, float alpha) {
        // Material palettes are only used on the first pass; later passes are overlays.
        boolean overlayPass = pass++ > 0;
        // Palettes need the global flag and at least one lane with a material; otherwise the
        // flat-tint path below runs.
        if (!overlayPass && PaletteToolLook.enabled
                && (materials[0] != null || materials[1] != null || materials[2] != null)) {
            renderPalette(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
            return;
        }
        for (int c = 0; c < CATEGORIES.length; c++) {
            boolean fixed = c >= FIRST_FIXED;
            // Categories at or above FIRST_FIXED always show variant 1, so finishes is indexed
            // only for the three lanes.
            showOnly(c, fixed ? 1 : finishes[c]);
            // Overlay passes are drawn untinted.
            int color = fixed || overlayPass ? 0xFFFFFF : colors[c];
            // Channels become factors in 0..1, e.g. 0xFF8000 gives r 1.0, g about 0.502, b 0.
            float r = ((color >> 16) & 0xFF) / 255f;
            float g = ((color >> 8) & 0xFF) / 255f;
            float b = (color & 0xFF) / 255f;
            super.m_7695_(poseStack, consumer, packedLight, packedOverlay, red * r, green * g, blue * b, alpha);
        }
        // A negative category shows every child again, so the model is left fully visible after
        // drawing.
        showOnly(-1, -1);
    }

    /**
     * Draws the categories without a material as usual, then draws each lane that has a material
     * with that material's palette texture.
     */
    private void renderPalette(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
                               float red, float green, float blue, float alpha) {
        for (int c = 0; c < CATEGORIES.length; c++) {
            boolean fixed = c >= FIRST_FIXED;
            // Skipped here because this lane is drawn with its palette texture in the second loop.
            if (!fixed && materials[c] != null) continue; // material lanes render below
            showOnly(c, fixed ? 1 : finishes[c]);
            int color = fixed ? 0xFFFFFF : colors[c];
            super.m_7695_(poseStack, consumer, packedLight, packedOverlay,
                    red * ((color >> 16) & 0xFF) / 255f, green * ((color >> 8) & 0xFF) / 255f,
                    blue * (color & 0xFF) / 255f, alpha);
        }
        // Each material lane gets its own consumer for its palette texture instead of the one
        // passed in.
        MultiBufferSource.BufferSource buffers = Minecraft.m_91087_().m_91269_().m_110104_();
        for (int c = 0; c < FIRST_FIXED; c++) {
            if (materials[c] == null) continue;
            // Keeps the lane's chosen finish variant when drawn with the palette.
            showOnly(c, finishes[c]);
            VertexConsumer tintedConsumer = buffers.m_6299_(RenderType
                    .m_110431_(PaletteArmorTextures.get(materials[c], paletteBase)));
            // The palette texture carries the color, so no tint is applied.
            super.m_7695_(poseStack, tintedConsumer, packedLight, packedOverlay, red, green, blue, alpha);
        }
        showOnly(-1, -1);
    }

    private void showOnly(int category, int variant) {
        for (ModelPart part : roots) {
            for (int c = 0; c < CATEGORIES.length; c++) {
                for (int v = 0; v < 3; v++) {
                    part.m_171324_(child(c, v)).f_104207_ = category < 0 || (c == category && v == variant);
                }
            }
        }
    }
}
