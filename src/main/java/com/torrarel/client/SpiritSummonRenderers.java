/*
 * Supplies entity renderers for summoned spirits. Archer, Golem and Swarm each extend a vanilla
 * renderer and differ only in entity type. Their render override forwards to a public render
 * method that hands the parent the GhostTint.spirit buffer source and full-bright light, and their
 * render-type hook always returns a type built from the entity's texture. Orb draws a
 * SpiritOrbEntity according to its kind: it bobs it, then draws either a crystal built vertex by
 * vertex with orbiting shards, a tinted vex model, or a spinning item. Every renderer here zeroes
 * its shadow radius in its constructor.
 */
package com.torrarel.client;

import com.torrarel.entity.SpiritOrbEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.VexModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.IronGolemRenderer;
import net.minecraft.client.renderer.entity.SkeletonRenderer;
import net.minecraft.client.renderer.entity.VexRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Renderers for summoned spirits: vanilla entity renderers drawn translucent and
 * full-bright without a shadow, plus the spirit orb.
 */
public final class SpiritSummonRenderers {
    private SpiritSummonRenderers() {}

    /** Ghost of a skeleton thrall. */
    public static class Archer extends SkeletonRenderer {
        public Archer(EntityRendererProvider.Context context) {
            super(context);
            // Zero shadow radius is what removes the shadow; Golem, Swarm and Orb set it the same
            // way.
            this.f_114477_ = 0.0F;
        }

        public void render(AbstractSkeleton entity, float yaw, float partialTick, PoseStack poseStack,
                           MultiBufferSource buffers, int light) {
            // Calls the parent's render directly, not this class's override, which forwards back
            // here and would recurse without end.
            super.m_7392_(entity, yaw, partialTick, poseStack, GhostTint.spirit(buffers), 15728880);
        }

        protected @Nullable RenderType getRenderType(AbstractSkeleton entity, boolean bodyVisible,
                                                     boolean translucent, boolean glowing) {
            // Visibility, translucency and glow flags are ignored, so the same texture-based type
            // comes back in every case.
            return RenderType.m_234338_(m_5478_(entity));
        }

        @Override
        public void m_7392_(AbstractSkeleton entity, float yaw, float partialTick, PoseStack poseStack,
                            MultiBufferSource buffers, int light) {
            // Both render entry points end in the same ghost drawing.
            render(entity, yaw, partialTick, poseStack, buffers, light);
        }

        @Override
        protected @Nullable RenderType m_7225_(AbstractSkeleton entity, boolean bodyVisible,
                                               boolean translucent, boolean glowing) {
            return getRenderType(entity, bodyVisible, translucent, glowing);
        }
    }

    /** Ghost of an iron golem thrall. */
    public static class Golem extends IronGolemRenderer {
        public Golem(EntityRendererProvider.Context context) {
            super(context);
            this.f_114477_ = 0.0F;
        }

        public void render(IronGolem entity, float yaw, float partialTick, PoseStack poseStack,
                           MultiBufferSource buffers, int light) {
            // As in Archer, super is called here rather than the override, which would loop back
            // into this method.
            super.m_7392_(entity, yaw, partialTick, poseStack, GhostTint.spirit(buffers), 15728880);
        }

        protected @Nullable RenderType getRenderType(IronGolem entity, boolean bodyVisible,
                                                     boolean translucent, boolean glowing) {
            return RenderType.m_234338_(m_5478_(entity));
        }

        @Override
        public void m_7392_(IronGolem entity, float yaw, float partialTick, PoseStack poseStack,
                            MultiBufferSource buffers, int light) {
            render(entity, yaw, partialTick, poseStack, buffers, light);
        }

        @Override
        protected @Nullable RenderType m_7225_(IronGolem entity, boolean bodyVisible,
                                               boolean translucent, boolean glowing) {
            return getRenderType(entity, bodyVisible, translucent, glowing);
        }
    }

    /** Ghost of a vex swarm thrall. */
    public static class Swarm extends VexRenderer {
        public Swarm(EntityRendererProvider.Context context) {
            super(context);
            this.f_114477_ = 0.0F;
        }

        public void render(Vex entity, float yaw, float partialTick, PoseStack poseStack,
                           MultiBufferSource buffers, int light) {
            // As in Archer, super is called here rather than the override, which would loop back
            // into this method.
            super.m_7392_(entity, yaw, partialTick, poseStack, GhostTint.spirit(buffers), 15728880);
        }

        protected @Nullable RenderType getRenderType(Vex entity, boolean bodyVisible,
                                                     boolean translucent, boolean glowing) {
            return RenderType.m_234338_(m_5478_(entity));
        }

        @Override
        public void m_7392_(Vex entity, float yaw, float partialTick, PoseStack poseStack,
                            MultiBufferSource buffers, int light) {
            render(entity, yaw, partialTick, poseStack, buffers, light);
        }

        @Override
        protected @Nullable RenderType m_7225_(Vex entity, boolean bodyVisible,
                                               boolean translucent, boolean glowing) {
            return getRenderType(entity, bodyVisible, translucent, glowing);
        }
    }

    /** Spirit orb: a crystal ward (kind 0), a healing vex (kind 2), or a spinning item for any other kind. */
    public static class Orb extends EntityRenderer<SpiritOrbEntity> {
        private static final ResourceLocation WARD_TEXTURE =
                new ResourceLocation("torrarel", "textures/entity/ward_crystal.png");
        /** Per-facet brightness of the ward crystal, for faceted shading. */
        private static final float[] FACET = {1.12f, 0.92f, 0.70f, 0.60f, 0.78f, 1.00f};

        /** The item drawn for the remaining orb kinds. */
        private static final ItemStack PACK = new ItemStack(Items.f_42009_);

        private static final ResourceLocation VEX_TEXTURE =
                new ResourceLocation("minecraft", "textures/entity/illager/vex.png");
        /** Vanilla vex model, used for the healing orb. */
        private final VexModel healModel;

        public Orb(EntityRendererProvider.Context context) {
            super(context);
            this.f_114477_ = 0.0F;
            // The vex model is baked once per renderer from the context's model set and reused for
            // every healing orb.
            this.healModel = new VexModel(context.m_174023_(ModelLayers.f_171209_));
        }

        @Override
        public void m_7392_(SpiritOrbEntity entity, float yaw, float partialTick, PoseStack poseStack,
                           MultiBufferSource buffers, int light) {
            int kind = entity.getKind();
            // Ticks lived plus partial tick gives a smooth time in ticks for every animation
            // below. The bob is 0.3 up at time 0 and swings between 0.24 and 0.36, one cycle about
            // every 63 ticks (2π / 0.1).
            float time = entity.f_19797_ + partialTick;
            // This push is the only one around renderHeal, which changes the pose without pushing
            // its own, so the pop after the branches undoes those changes too.
            poseStack.m_85836_();
            poseStack.m_85837_(0.0, 0.3 + Math.sin(time * 0.1F) * 0.06, 0.0);
            // Only kinds 0 and 2 are special-cased; every other value, negatives included, takes
            // the item path.
            if (kind == 0) {
                renderWard(time, poseStack, buffers);
            } else if (kind == 2) {
                renderHeal(time, yaw, poseStack, buffers);
            } else {
                // a slowly spinning, full-bright item
                poseStack.m_252781_(Axis.f_252436_.m_252977_(time * 2.0F));
                poseStack.m_85841_(1.1F, 1.1F, 1.1F);
                // The item is drawn with full-bright light, no overlay and the GhostTint.spirit
                // buffers, with the level and entity id passed along.
                Minecraft.m_91087_().m_91291_().m_269128_(PACK,
                        ItemDisplayContext.GROUND, 15728880, OverlayTexture.f_118083_,
                        poseStack, GhostTint.spirit(buffers), entity.m_9236_(), entity.m_19879_());
            }
            poseStack.m_85849_();
            // Popped before super, so the parent's own drawing, such as a name tag, sees the pose
            // without the bob.
            super.m_7392_(entity, yaw, partialTick, poseStack, buffers, light);
        }

        /**
         * The healing orb: a tinted, translucent vex with its wings spread and beating.
         */
        private void renderHeal(float time, float yaw, PoseStack poseStack, MultiBufferSource buffers) {
            // healModel is one instance shared by every orb this renderer draws, so the wing
            // angles written below overwrite whatever the previous draw left.
            ModelPart root = this.healModel.m_142109_();
            // wings spread wide from the body, beating slightly
            ModelPart right = findPart(root, "right_wing");
            ModelPart left = findPart(root, "left_wing");
            // If either wing is not found, the model keeps its current wing pose and the null
            // parts are never touched.
            if (right != null && left != null) {
                // Cosine of time × 45.836624 degrees, with 0.017453292 converting degrees to
                // radians, scaled to a 16.2-degree swing. At time 0, flap ≈ 0.2827 and spread ≈
                // 1.3823 radians.
                float flap = (float) Math.cos(time * 45.836624F * 0.017453292F) * 0.017453292F * 16.2F;
                float spread = 1.0995574F + flap;
                // The wings get mirrored angles: the same x angle, opposite y and z, so they open
                // symmetrically.
                right.f_104203_ = 0.47123888F; right.f_104204_ = spread;  right.f_104205_ = -0.47123888F;
                left.f_104203_ = 0.47123888F;  left.f_104204_ = -spread;  left.f_104205_ = 0.47123888F;
            }
            // Turns the model by 180 minus yaw degrees, so it faces along the entity's yaw.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - yaw));
            // The negative x and y scale and the -1.501 shift match what living-entity renderers
            // apply before drawing a model, turning it right side up.
            poseStack.m_85841_(-1.0F, -1.0F, 1.0F);
            poseStack.m_85837_(0.0, -1.501, 0.0);
            VertexConsumer consumer = buffers.m_6299_(RenderType.m_234338_(VEX_TEXTURE));
            // Full-bright light, no overlay, and an RGBA tint of 0.45, 1.0, 0.5 at 0.75 alpha.
            this.healModel.m_7695_(poseStack, consumer, 15728880,
                    OverlayTexture.f_118083_, 0.45f, 1.0f, 0.5f, 0.75f);
        }

        /** Finds a child part by name, also looking inside {@code root} and {@code body} parts. */
        @Nullable
        private static ModelPart findPart(ModelPart root, String name) {
            // Presence is checked first, because getChild throws for an absent name rather than
            // returning null.
            if (root.m_233562_(name)) {
                return root.m_171324_(name);
            }
            // Searches depth-first, trying a root child before a body child, and returns the first
            // match; null means neither branch holds the name.
            for (String rootName : new String[]{"root", "body"}) {
                if (root.m_233562_(rootName)) {
                    ModelPart part = findPart(root.m_171324_(rootName), name);
                    if (part != null) {
                        return part;
                    }
                }
            }
            return null;
        }

        /**
         * The ward orb: a pulsing, spinning crystal core with three small shards orbiting
         * it. Each face carries a fixed shade, so the faceting reads while it turns.
         */
        private static void renderWard(float time, PoseStack poseStack, MultiBufferSource buffers) {
            VertexConsumer consumer = buffers.m_6299_(RenderType.m_110458_(WARD_TEXTURE));
            // Scale swings 4% either way around 1, and is exactly 1 at time 0.
            float pulse = 1.0f + (float) Math.sin(time * 0.25F) * 0.04f;
            poseStack.m_85836_();
            poseStack.m_85837_(0.0, 0.35, 0.0);
            // pulsing, spinning core crystal
            poseStack.m_252781_(Axis.f_252436_.m_252977_(time * 3.0F));
            poseStack.m_85841_(pulse, pulse, pulse);
            // Core crystal: radius 0.30, belt half-height 0.30 and tips at 0.60, so 1.2 tall from
            // tip to tip before the pulse scaling.
            crystal(consumer, poseStack, 0.30F, 0.30F, 0.60F, 1.0F);
            poseStack.m_85849_();
            // shards orbiting the core, bobbing and spinning
            for (int shard = 0; shard < 3; shard++) {
                poseStack.m_85836_();
                // Each shard bobs ±0.18 around 0.35, phase-shifted by 2.1 radians per shard, so
                // the three rise and fall out of step.
                poseStack.m_85837_(0.0, 0.35 + Math.sin(time * 0.12F + shard * 2.1F) * 0.18, 0.0);
                // Orbits at −5 degrees per tick, against the core's +3, with the shards 120
                // degrees apart. Because the move 0.62 outwards comes before the 20-degree tilt
                // and the 9-degree-per-tick spin, those two act about the shard's own centre.
                poseStack.m_252781_(Axis.f_252436_.m_252977_(-time * 5.0F + shard * 120.0F));
                poseStack.m_85837_(0.62, 0.0, 0.0);
                poseStack.m_252781_(Axis.f_252403_.m_252977_(20.0F));
                poseStack.m_252781_(Axis.f_252436_.m_252977_(time * 9.0F));
                // Shards use brightness 1.12, so their shades run higher than the core's.
                crystal(consumer, poseStack, 0.07F, 0.07F, 0.17F, 1.12F);
                poseStack.m_85849_();
            }
        }

        /** A faceted crystal: a hexagonal belt with a top and a bottom pyramid. */
        private static void crystal(VertexConsumer consumer, PoseStack poseStack,
                                    float radius, float body, float tip, float bright) {
            // Both matrices are read once, so the caller's pose must already hold every transform
            // for this crystal.
            Matrix4f pose = poseStack.m_85850_().m_252922_();
            Matrix3f normal = poseStack.m_85850_().m_252943_();
            // Six 60-degree faces around the vertical axis, each emitting 12 vertices as three
            // quads: a belt side, an upper facet and a lower facet.
            for (int face = 0; face < 6; face++) {
                double a0 = Math.PI / 3.0 * face;
                double a1 = Math.PI / 3.0 * (face + 1);
                float x0 = (float) Math.cos(a0) * radius;
                float z0 = (float) Math.sin(a0) * radius;
                float x1 = (float) Math.cos(a1) * radius;
                float z1 = (float) Math.sin(a1) * radius;
                // For example, the core's face 2 gets 0.70, and a shard's face 0 gets 1.12 × 1.12
                // ≈ 1.25.
                float shade = FACET[face] * bright;
                float dim = shade * 0.80F;
                // Belt quad: bottom edge then top edge, with v running from 0.75 to 0.25.
                wardVertex(consumer, pose, normal, x0, -body, z0, 0.0f, 0.75f, shade);
                wardVertex(consumer, pose, normal, x1, -body, z1, 1.0f, 0.75f, shade);
                wardVertex(consumer, pose, normal, x1, body, z1, 1.0f, 0.25f, shade);
                wardVertex(consumer, pose, normal, x0, body, z0, 0.0f, 0.25f, shade);
                // Upper facet: the apex vertex is repeated, so the quad collapses to a triangle,
                // shaded 18% above the belt. On the core's face 0 that is 1.12 × 1.18 ≈ 1.32.
                wardVertex(consumer, pose, normal, x0, body, z0, 0.0f, 0.25f, shade * 1.18f);
                wardVertex(consumer, pose, normal, x1, body, z1, 1.0f, 0.25f, shade * 1.18f);
                wardVertex(consumer, pose, normal, 0.0f, tip, 0.0f, 0.5f, 0.0f, shade * 1.18f);
                wardVertex(consumer, pose, normal, 0.0f, tip, 0.0f, 0.5f, 0.0f, shade * 1.18f);
                // lower pyramid facet
                wardVertex(consumer, pose, normal, x1, -body, z1, 1.0f, 0.75f, dim);
                wardVertex(consumer, pose, normal, x0, -body, z0, 0.0f, 0.75f, dim);
                wardVertex(consumer, pose, normal, 0.0f, -tip, 0.0f, 0.5f, 1.0f, dim);
                wardVertex(consumer, pose, normal, 0.0f, -tip, 0.0f, 0.5f, 1.0f, dim);
            }
        }

        /** Full-bright vertex tinted by its shade; shades above 1 lift the colour towards white. */
        private static void wardVertex(VertexConsumer consumer,
                                       Matrix4f pose, Matrix3f normal,
                                       float x, float y, float z, float u, float v, float shade) {
            // Shade splits into the part up to 1, which scales the base colour 0.71, 0.55, 1.0,
            // and the excess over 1, which lifts red and green by twice that excess. Shade 1.32
            // gives red ≈ 0.90, green ≈ 0.84 and blue 1; from shade 1.5 all three channels clamp
            // at 1, pure white.
            float over = Math.max(0.0f, shade - 1.0f);
            float under = Math.min(1.0f, shade);
            float red = Math.min(1.0f, 0.71f * under + 0.29000002f * over * 2.0f);
            float green = Math.min(1.0f, 0.55f * under + 0.45f * over * 2.0f);
            float blue = Math.min(1.0f, 1.0f * under);
            // Every vertex gets the same upward normal and full-bright light, so the facet
            // contrast comes only from the per-vertex colour.
            consumer.m_252986_(pose, x, y, z).m_85950_(red, green, blue, 1.0f)
                    .m_7421_(u, v).m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(15728880).m_252939_(normal, 0, 1, 0).m_5752_();
        }

        @Override
        public ResourceLocation m_5478_(SpiritOrbEntity entity) {
            // The ward and healing paths never read this; they use WARD_TEXTURE and VEX_TEXTURE
            // directly.
            return InventoryMenu.f_39692_;
        }
    }
}
