/*
 * Defines model layer ids for seven monsters and one static builder per monster that returns the
 * LayerDefinition for its shape. Each builder makes a fresh MeshDefinition, takes its root
 * PartDefinition and adds named parts to it. Each part is a chain of cubes on one CubeListBuilder
 * plus a PartPose. The builder then wraps the mesh in a LayerDefinition with two ints. The
 * builders share no state, so they may run in any order and each call yields a new definition; the
 * two knights pass 128 and 64, the other five pass 128 and 32.
 */
package com.torrarel.client;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public final class MonsterModelLayers {
    private MonsterModelLayers() {
    }

    /**
     * All ids share the "torrarel" namespace and the layer name "main", so they differ only by
     * path, and a new monster needs a path of its own.
     */
    public static final ModelLayerLocation SLAG_CRAWLER = new ModelLayerLocation(
        new ResourceLocation("torrarel", "monster_slag_crawler"), "main");
    public static final ModelLayerLocation RUST_KNIGHT = new ModelLayerLocation(
        new ResourceLocation("torrarel", "monster_rust_knight"), "main");
    public static final ModelLayerLocation ORE_MIMIC = new ModelLayerLocation(
        new ResourceLocation("torrarel", "monster_ore_mimic"), "main");
    public static final ModelLayerLocation MAGMA_HURLER = new ModelLayerLocation(
        new ResourceLocation("torrarel", "monster_magma_hurler"), "main");
    public static final ModelLayerLocation RED_KNIGHT = new ModelLayerLocation(
        new ResourceLocation("torrarel", "monster_red_knight"), "main");
    public static final ModelLayerLocation STAR_SHARD = new ModelLayerLocation(
        new ResourceLocation("torrarel", "monster_star_shard"), "main");
    public static final ModelLayerLocation VOID_WALKER = new ModelLayerLocation(
        new ResourceLocation("torrarel", "monster_void_walker"), "main");

    /**
     * Builds one body part posed at y 24 from two cubes; the second cube's y of -10 plus its 3
     * reaches -7, where the first cube starts, so the small block rests on top of the large one.
     */
    public static LayerDefinition slag_crawler() {
        MeshDefinition def = new MeshDefinition();
        PartDefinition root = def.m_171576_();
        root.m_171599_("body", CubeListBuilder.m_171558_()
            .m_171514_(0, 0).m_171481_(-5.0F, -7.0F, -5.0F, 10.0F, 7.0F, 10.0F)
            .m_171514_(40, 0).m_171481_(-3.0F, -10.0F, -3.0F, 6.0F, 3.0F, 6.0F),
            PartPose.m_171419_(0.0F, 24.0F, 0.0F));
        return LayerDefinition.m_171565_(def, 128, 32);
    }

    /**
     * Six parts: head and body both posed at the origin, arms at x -5 and 5 with y 2, legs at x -2
     * and 2 with y 12; red_knight uses these same six poses, so the two differ only in their cubes
     * and offset pairs.
     */
    public static LayerDefinition rust_knight() {
        MeshDefinition def = new MeshDefinition();
        PartDefinition root = def.m_171576_();
        root.m_171599_("head", CubeListBuilder.m_171558_()
            .m_171514_(20, 0).m_171481_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
            .m_171514_(16, 20).m_171481_(-5.0F, -9.0F, -5.0F, 10.0F, 5.0F, 10.0F),
            PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        root.m_171599_("body", CubeListBuilder.m_171558_()
            .m_171514_(52, 0).m_171481_(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F),
            PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        // Its last cubes line up along z: the piece at -19 spans 3 to meet -16, the one at -16
        // spans 11 to meet -5, and the one at -5 spans 2 to meet -3; moving one of them means
        // moving its neighbours too.
        root.m_171599_("right_arm", CubeListBuilder.m_171558_()
            .m_171514_(76, 0).m_171481_(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F)
            .m_171514_(80, 20).m_171481_(-4.0F, -3.0F, -3.0F, 5.0F, 4.0F, 6.0F)
            .m_171514_(22, 36).m_171481_(-2.0F, 9.0F, -3.0F, 1.0F, 2.0F, 6.0F)
            .m_171514_(44, 36).m_171481_(-3.0F, 9.0F, 3.0F, 3.0F, 2.0F, 2.0F)
            .m_171514_(102, 20).m_171481_(-3.0F, 6.0F, -5.0F, 3.0F, 8.0F, 2.0F)
            .m_171514_(56, 20).m_171481_(-2.0F, 8.0F, -16.0F, 1.0F, 4.0F, 11.0F)
            .m_171514_(36, 36).m_171481_(-2.0F, 9.0F, -19.0F, 1.0F, 2.0F, 3.0F),
            PartPose.m_171419_(-5.0F, 2.0F, 0.0F));
        // Its first cube mirrors the right arm's first about x 0 (-1 to 3 against -3 to 1), and
        // the third cube, only 1 wide at x 3, sits flush with that first cube's outer side.
        root.m_171599_("left_arm", CubeListBuilder.m_171558_()
            .m_171514_(92, 0).m_171481_(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F)
            .m_171514_(0, 36).m_171481_(0.0F, -3.0F, -3.0F, 5.0F, 4.0F, 6.0F)
            .m_171514_(0, 0).m_171481_(3.0F, -1.0F, -5.0F, 1.0F, 11.0F, 9.0F),
            PartPose.m_171419_(5.0F, 2.0F, 0.0F));
        root.m_171599_("right_leg", CubeListBuilder.m_171558_()
            .m_171514_(108, 0).m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
            PartPose.m_171419_(-2.0F, 12.0F, 0.0F));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_()
            .m_171514_(0, 20).m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
            PartPose.m_171419_(2.0F, 12.0F, 0.0F));
        return LayerDefinition.m_171565_(def, 128, 64);
    }

    /**
     * The body, posed at y 16 with a cube from -7 over 14, spans y 9 to 23; the legs, posed at y
     * 21 with a cube 3 high, span 21 to 24, so they overlap the body by 2 and reach 1 below it.
     */
    public static LayerDefinition ore_mimic() {
        MeshDefinition def = new MeshDefinition();
        PartDefinition root = def.m_171576_();
        root.m_171599_("body", CubeListBuilder.m_171558_()
            .m_171514_(0, 0).m_171481_(-7.0F, -7.0F, -7.0F, 14.0F, 14.0F, 14.0F),
            PartPose.m_171419_(0.0F, 16.0F, 0.0F));
        root.m_171599_("right_leg", CubeListBuilder.m_171558_()
            .m_171514_(56, 0).m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 3.0F, 4.0F),
            PartPose.m_171419_(-4.0F, 21.0F, 0.0F));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_()
            .m_171514_(72, 0).m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 3.0F, 4.0F),
            PartPose.m_171419_(4.0F, 21.0F, 0.0F));
        return LayerDefinition.m_171565_(def, 128, 32);
    }

    /**
     * One body part at y 24; the last two cubes are a mirrored pair at x -8 to -6 and 6 to 8, each
     * reaching 1 past the 14-wide base that runs from -7 to 7.
     */
    public static LayerDefinition magma_hurler() {
        MeshDefinition def = new MeshDefinition();
        PartDefinition root = def.m_171576_();
        root.m_171599_("body", CubeListBuilder.m_171558_()
            .m_171514_(0, 0).m_171481_(-7.0F, -9.0F, -7.0F, 14.0F, 9.0F, 14.0F)
            .m_171514_(56, 0).m_171481_(-5.0F, -16.0F, -5.0F, 10.0F, 7.0F, 10.0F)
            .m_171514_(96, 0).m_171481_(-8.0F, -6.0F, -2.0F, 2.0F, 5.0F, 4.0F)
            .m_171514_(108, 0).m_171481_(6.0F, -6.0F, -2.0F, 2.0F, 5.0F, 4.0F),
            PartPose.m_171419_(0.0F, 24.0F, 0.0F));
        return LayerDefinition.m_171565_(def, 128, 32);
    }

    /**
     * Same six part names and poses as rust_knight, but the right arm's long piece is 14 instead
     * of 11, so the piece ahead of it moves from z -19 to -22 to keep the chain -22, -19, -5, -3
     * closed; the left arm has only two cubes.
     */
    public static LayerDefinition red_knight() {
        MeshDefinition def = new MeshDefinition();
        PartDefinition root = def.m_171576_();
        // The two 2 by 5 by 2 cubes at x -6 to -4 and 4 to 6 sit just outside the 8-wide head cube
        // at -4 to 4, one on each side.
        root.m_171599_("head", CubeListBuilder.m_171558_()
            .m_171514_(30, 0).m_171481_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
            .m_171514_(0, 34).m_171481_(-6.0F, -11.0F, -1.0F, 2.0F, 5.0F, 2.0F)
            .m_171514_(8, 34).m_171481_(4.0F, -11.0F, -1.0F, 2.0F, 5.0F, 2.0F)
            .m_171514_(32, 18).m_171481_(-1.0F, -10.0F, -5.0F, 2.0F, 2.0F, 10.0F),
            PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        root.m_171599_("body", CubeListBuilder.m_171558_()
            .m_171514_(62, 0).m_171481_(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F),
            PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        root.m_171599_("right_arm", CubeListBuilder.m_171558_()
            .m_171514_(86, 0).m_171481_(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F)
            .m_171514_(56, 18).m_171481_(-4.0F, -3.0F, -3.0F, 5.0F, 4.0F, 6.0F)
            .m_171514_(110, 18).m_171481_(-2.0F, 9.0F, -3.0F, 1.0F, 2.0F, 6.0F)
            .m_171514_(24, 34).m_171481_(-3.0F, 9.0F, 3.0F, 3.0F, 2.0F, 2.0F)
            .m_171514_(78, 18).m_171481_(-3.0F, 6.0F, -5.0F, 3.0F, 8.0F, 2.0F)
            .m_171514_(0, 0).m_171481_(-2.0F, 8.0F, -19.0F, 1.0F, 4.0F, 14.0F)
            .m_171514_(16, 34).m_171481_(-2.0F, 9.0F, -22.0F, 1.0F, 2.0F, 3.0F),
            PartPose.m_171419_(-5.0F, 2.0F, 0.0F));
        root.m_171599_("left_arm", CubeListBuilder.m_171558_()
            .m_171514_(102, 0).m_171481_(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F)
            .m_171514_(88, 18).m_171481_(0.0F, -3.0F, -3.0F, 5.0F, 4.0F, 6.0F),
            PartPose.m_171419_(5.0F, 2.0F, 0.0F));
        root.m_171599_("right_leg", CubeListBuilder.m_171558_()
            .m_171514_(0, 18).m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
            PartPose.m_171419_(-2.0F, 12.0F, 0.0F));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_()
            .m_171514_(16, 18).m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
            PartPose.m_171419_(2.0F, 12.0F, 0.0F));
        return LayerDefinition.m_171565_(def, 128, 64);
    }

    /**
     * One part posed at y 12; the central cube runs from y -10 over 16 to 6, and the last cube
     * starts at 6, so it continues the spine downward to 11.
     */
    public static LayerDefinition star_shard() {
        MeshDefinition def = new MeshDefinition();
        PartDefinition root = def.m_171576_();
        root.m_171599_("body", CubeListBuilder.m_171558_()
            .m_171514_(0, 0).m_171481_(-2.0F, -10.0F, -2.0F, 4.0F, 16.0F, 4.0F)
            .m_171514_(44, 0).m_171481_(-3.0F, -13.0F, -1.0F, 2.0F, 5.0F, 2.0F)
            .m_171514_(36, 0).m_171481_(1.0F, -14.0F, -1.0F, 2.0F, 6.0F, 2.0F)
            .m_171514_(16, 0).m_171481_(-6.0F, -5.0F, -1.0F, 3.0F, 9.0F, 2.0F)
            .m_171514_(26, 0).m_171481_(3.0F, -7.0F, -1.0F, 3.0F, 9.0F, 2.0F)
            .m_171514_(52, 0).m_171481_(-1.0F, 6.0F, -1.0F, 2.0F, 5.0F, 2.0F),
            PartPose.m_171419_(0.0F, 12.0F, 0.0F));
        return LayerDefinition.m_171565_(def, 128, 32);
    }

    /**
     * Head and body are both posed at y -6; the body cube's 14 carries it to y 8, where both legs
     * are posed, and the arms hang from y -5. Arms at x -4 and 4 and legs at -2 and 2 form
     * mirrored pairs with identical cubes.
     */
    public static LayerDefinition void_walker() {
        MeshDefinition def = new MeshDefinition();
        PartDefinition root = def.m_171576_();
        root.m_171599_("head", CubeListBuilder.m_171558_()
            .m_171514_(50, 0).m_171481_(-3.0F, -7.0F, -3.0F, 6.0F, 7.0F, 6.0F),
            PartPose.m_171419_(0.0F, -6.0F, 0.0F));
        root.m_171599_("body", CubeListBuilder.m_171558_()
            .m_171514_(32, 0).m_171481_(-3.0F, 0.0F, -1.0F, 6.0F, 14.0F, 3.0F),
            PartPose.m_171419_(0.0F, -6.0F, 0.0F));
        root.m_171599_("right_arm", CubeListBuilder.m_171558_()
            .m_171514_(0, 0).m_171481_(-1.0F, -1.0F, -1.0F, 2.0F, 16.0F, 2.0F),
            PartPose.m_171419_(-4.0F, -5.0F, 0.0F));
        root.m_171599_("left_arm", CubeListBuilder.m_171558_()
            .m_171514_(8, 0).m_171481_(-1.0F, -1.0F, -1.0F, 2.0F, 16.0F, 2.0F),
            PartPose.m_171419_(4.0F, -5.0F, 0.0F));
        root.m_171599_("right_leg", CubeListBuilder.m_171558_()
            .m_171514_(16, 0).m_171481_(-1.0F, 0.0F, -1.0F, 2.0F, 16.0F, 2.0F),
            PartPose.m_171419_(-2.0F, 8.0F, 0.0F));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_()
            .m_171514_(24, 0).m_171481_(-1.0F, 0.0F, -1.0F, 2.0F, 16.0F, 2.0F),
            PartPose.m_171419_(2.0F, 8.0F, 0.0F));
        return LayerDefinition.m_171565_(def, 128, 32);
    }
}
