/*
 * Holds four layer identifiers and four factory methods that each build a part tree for one
 * humanoid-shaped model and wrap it with a texture sheet size. Every factory follows the same
 * order: make an empty mesh, take its root, hang six top-level parts off it, attach any extra
 * parts to the body, then wrap the mesh. The methods share no state and can be called in any
 * order. Each call builds a fresh tree, so repeated calls give separate but equal definitions.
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
 * Layer locations and mesh definitions for the guardian mob models.
 */
public final class GuardianModelLayers {
    /**
     * No instances are needed, since every member is static.
     */
    private GuardianModelLayers() {}

    /**
     * All four identifiers use the "torrarel" namespace and the layer name "main", so only the
     * path tells them apart. Each path must stay unique, or two models would share one layer key.
     */
    public static final ModelLayerLocation SMITH = new ModelLayerLocation(new ResourceLocation("torrarel", "guardian_smith"), "main");
    public static final ModelLayerLocation WARDEN = new ModelLayerLocation(new ResourceLocation("torrarel", "guardian_warden"), "main");
    public static final ModelLayerLocation KNIGHT = new ModelLayerLocation(new ResourceLocation("torrarel", "guardian_knight"), "main");
    public static final ModelLayerLocation GHOST = new ModelLayerLocation(new ResourceLocation("torrarel", "guardian_ghost"), "main");

    /**
     * Part coordinates are relative to the parent's pivot, and y grows downward in model space.
     * The right leg has its pivot at y 12, and its lowest box starts 10 below that with height 2,
     * so the foot ends at 12 + 10 + 2 = 24. The other three factories also end their legs at 24.
     */
    public static LayerDefinition smith() {
        MeshDefinition m = new MeshDefinition();
        // Top-level parts are added to this root, and their pose offsets are measured from the
        // model origin.
        PartDefinition root = m.m_171576_();
        // Seven boxes share one head part and pivot at the origin, so any rotation given to the
        // head turns all of them together. That includes the two side boxes at x -6 and 5, which
        // stick out one unit past the 8-wide head.
        root.m_171599_("head", CubeListBuilder.m_171558_()
                .m_171514_(72, 0).m_171481_(-4f, -8f, -4f, 8f, 8f, 8f)
                .m_171514_(0, 20).m_171481_(-5f, -9f, -5f, 10f, 4f, 10f)
                .m_171514_(22, 34).m_171481_(-4f, -11f, -4f, 8f, 2f, 8f)
                .m_171514_(16, 63).m_171481_(-1f, -5f, -5f, 2f, 4f, 1f)
                .m_171514_(26, 63).m_171481_(-6f, -8f, -1f, 1f, 2f, 2f)
                .m_171514_(32, 63).m_171481_(5f, -8f, -1f, 1f, 2f, 2f)
                .m_171514_(54, 34).m_171481_(-5f, -5f, 3f, 10f, 7f, 3f),
                PartPose.m_171419_(0f, 0f, 0f));
        // The body is kept in a variable because arrow_a and arrow_b are attached to it. As its
        // children, they follow any pose the body takes.
        PartDefinition body = root.m_171599_("body", CubeListBuilder.m_171558_()
                .m_171514_(104, 0).m_171481_(-4f, 0f, -2f, 8f, 12f, 4f)
                .m_171514_(80, 34).m_171481_(-5f, -1f, -3f, 10f, 4f, 6f)
                .m_171514_(0, 55).m_171481_(-5f, 9f, -3f, 10f, 2f, 6f)
                .m_171514_(0, 45).m_171481_(-5f, 11f, -3f, 10f, 4f, 6f),
                PartPose.m_171419_(0f, 0f, 0f));
        // The rotations are in radians: about -38 degrees about x and 14 degrees about z. The
        // child pivot sits at (2, 1, 2) relative to the body's pivot, and its boxes hang upward
        // from there (y -8 to 0, then -11 to -8).
        body.m_171599_("arrow_a", CubeListBuilder.m_171558_()
                .m_171514_(68, 45).m_171481_(0f, -8f, 0f, 1f, 8f, 1f)
                .m_171514_(38, 63).m_171481_(-1f, -11f, 0f, 3f, 3f, 1f),
                PartPose.m_171423_(2f, 1f, 2f, -0.6632f, 0f, 0.2443f));
        // This has the same two-box shape as arrow_a but with a shorter shaft (7 instead of 8). It
        // is pivoted at (-2, 3, 2) and tilted about -55 degrees on x and -18 degrees on z, so the
        // two children point different ways.
        body.m_171599_("arrow_b", CubeListBuilder.m_171558_()
                .m_171514_(32, 55).m_171481_(0f, -7f, 0f, 1f, 7f, 1f)
                .m_171514_(46, 63).m_171481_(-1f, -10f, 0f, 3f, 3f, 1f),
                PartPose.m_171423_(-2f, 3f, 2f, -0.9599f, 0f, -0.3142f));
        // The pivot sits at x -6, so the 4-wide upper box spans x -9 to -5 in model space. The
        // large 8 by 12 by 8 box runs from z -21 to -13, well in front of the body, and the three
        // thin boxes under it start at its bottom face (y 4 + 12 = 16).
        root.m_171599_("right_arm", CubeListBuilder.m_171558_()
                .m_171514_(32, 45).m_171481_(-3f, -2f, -2f, 4f, 6f, 4f)
                .m_171514_(102, 20).m_171481_(-4f, 4f, -3f, 5f, 5f, 6f)
                .m_171514_(40, 55).m_171481_(-3f, 9f, -2f, 4f, 3f, 4f)
                .m_171514_(0, 0).m_171481_(-2f, 9f, -13f, 2f, 2f, 18f)
                .m_171514_(40, 0).m_171481_(-5f, 4f, -21f, 8f, 12f, 8f)
                .m_171514_(54, 63).m_171481_(-4f, 16f, -20f, 1f, 3f, 1f)
                .m_171514_(22, 63).m_171481_(-1f, 16f, -17f, 1f, 4f, 1f)
                .m_171514_(58, 63).m_171481_(1f, 16f, -19f, 1f, 2f, 1f)
                .m_171514_(36, 55).m_171481_(-4f, 9f, 1f, 1f, 7f, 1f),
                PartPose.m_171419_(-6f, 2f, 0f));
        // This is not a mirror of the right arm. It has seven boxes instead of nine, including a
        // raised block reaching y -6 above the shoulder pivot, and its boxes extend toward +x from
        // a pivot at x 6.
        root.m_171599_("left_arm", CubeListBuilder.m_171558_()
                .m_171514_(48, 45).m_171481_(-1f, -2f, -2f, 4f, 6f, 4f)
                .m_171514_(0, 34).m_171481_(-1f, 4f, -3f, 5f, 5f, 6f)
                .m_171514_(56, 55).m_171481_(-1f, 9f, -2f, 4f, 3f, 4f)
                .m_171514_(40, 20).m_171481_(-1f, -5f, -4f, 7f, 6f, 8f)
                .m_171514_(72, 55).m_171481_(0f, -6f, -3f, 5f, 1f, 6f)
                .m_171514_(64, 45).m_171481_(3f, 9f, -1f, 1f, 9f, 1f)
                .m_171514_(94, 55).m_171481_(0f, 9f, 2f, 1f, 6f, 1f),
                PartPose.m_171419_(6f, 2f, 0f));
        // The knee box starts at y 7, overlapping the 10-tall leg, and the foot box reaches z -4,
        // one unit ahead of the leg's front face.
        root.m_171599_("right_leg", CubeListBuilder.m_171558_()
                .m_171514_(70, 20).m_171481_(-2f, 0f, -2f, 4f, 10f, 4f)
                .m_171514_(98, 55).m_171481_(-3f, 7f, -3f, 4f, 3f, 4f)
                .m_171514_(72, 45).m_171481_(-3f, 10f, -4f, 5f, 2f, 7f),
                PartPose.m_171419_(-2f, 12f, 0f));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_()
                .m_171514_(86, 20).m_171481_(-2f, 0f, -2f, 4f, 10f, 4f)
                .m_171514_(0, 63).m_171481_(-1f, 7f, -3f, 4f, 3f, 4f)
                .m_171514_(96, 45).m_171481_(-2f, 10f, -4f, 5f, 2f, 7f),
                PartPose.m_171419_(2f, 12f, 0f));
        // The sheet is 128 by 128 because several texture offsets start at v 63. A strip placed
        // there needs rows beyond 64, so a 64-tall sheet could not hold them.
        return LayerDefinition.m_171565_(m, 128, 128);
    }

    /**
     * The warden uses much wider spacing than the other three. Its arms pivot at x ±12 and y -7,
     * and its legs pivot at x ±5 and y 8.
     */
    public static LayerDefinition warden() {
        MeshDefinition m = new MeshDefinition();
        PartDefinition root = m.m_171576_();
        // The head pivot is lifted to y -10 and moved 1 toward -z. Its single 4 by 7 by 5 box
        // therefore spans y -16 to -9, overlapping the top of the body, which starts at -13.
        root.m_171599_("head", CubeListBuilder.m_171558_()
                .m_171514_(30, 58).m_171481_(-2f, -6f, -3f, 4f, 7f, 5f),
                PartPose.m_171419_(0f, -10f, -1f));
        // Unlike the smith and knight bodies, this one has no children. All five boxes are fixed
        // to the body's pivot at the origin, and the main box spans 18 wide by 12 tall from y -10.
        root.m_171599_("body", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-9f, -10f, -5f, 18f, 12f, 10f)
                .m_171514_(68, 71).m_171481_(-8f, -13f, -4f, 6f, 3f, 8f)
                .m_171514_(96, 71).m_171481_(2f, -13f, -4f, 6f, 3f, 8f)
                .m_171514_(48, 58).m_171481_(-6f, -11f, 5f, 12f, 9f, 3f)
                .m_171514_(64, 42).m_171481_(-5f, 2f, -3f, 10f, 7f, 6f),
                PartPose.m_171419_(0f, 0f, 0f));
        // Four boxes stack downward from the shoulder pivot: 8, then 6, then 10, then 5 tall.
        // Their total reach is y 25 below the pivot, so the hand ends at -7 + 25 = 18 in model
        // space.
        root.m_171599_("right_arm", CubeListBuilder.m_171558_()
                .m_171514_(38, 22).m_171481_(-5f, -4f, -5f, 8f, 8f, 10f)
                .m_171514_(78, 58).m_171481_(-4f, 4f, -3f, 6f, 6f, 6f)
                .m_171514_(56, 0).m_171481_(-6f, 10f, -5f, 9f, 10f, 10f)
                .m_171514_(96, 42).m_171481_(-5f, 20f, -4f, 7f, 5f, 8f),
                PartPose.m_171419_(-12f, -7f, 0f));
        // This mirrors the right arm around its own pivot. Each box's x start is shifted by +2 or
        // +3 compared with the right side, so the same widths extend outward toward +x.
        root.m_171599_("left_arm", CubeListBuilder.m_171558_()
                .m_171514_(74, 22).m_171481_(-3f, -4f, -5f, 8f, 8f, 10f)
                .m_171514_(102, 58).m_171481_(-2f, 4f, -3f, 6f, 6f, 6f)
                .m_171514_(0, 22).m_171481_(-3f, 10f, -5f, 9f, 10f, 10f)
                .m_171514_(0, 58).m_171481_(-2f, 20f, -4f, 7f, 5f, 8f),
                PartPose.m_171419_(12f, -7f, 0f));
        // The three stacked boxes end at y 13 + 3 = 16 below the pivot at 8, which gives the same
        // ground line of 24 as the other models.
        root.m_171599_("right_leg", CubeListBuilder.m_171558_()
                .m_171514_(0, 42).m_171481_(-4f, 0f, -4f, 8f, 8f, 8f)
                .m_171514_(0, 83).m_171481_(-3f, 8f, -3f, 6f, 5f, 6f)
                .m_171514_(0, 71).m_171481_(-4f, 13f, -5f, 8f, 3f, 9f),
                PartPose.m_171419_(-5f, 8f, 0f));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_()
                .m_171514_(32, 42).m_171481_(-4f, 0f, -4f, 8f, 8f, 8f)
                .m_171514_(24, 83).m_171481_(-3f, 8f, -3f, 6f, 5f, 6f)
                .m_171514_(34, 71).m_171481_(-4f, 13f, -5f, 8f, 3f, 9f),
                PartPose.m_171419_(5f, 8f, 0f));
        // The warden's texture offsets reach v 83, so this sheet also needs the 128-row height.
        return LayerDefinition.m_171565_(m, 128, 128);
    }

    /**
     * The knight keeps the classic 4-wide limbs and 8 by 12 by 4 torso, adding extra boxes on the
     * head, shoulders and hips. Six wing parts are attached to the body.
     */
    public static LayerDefinition knight() {
        MeshDefinition m = new MeshDefinition();
        PartDefinition root = m.m_171576_();
        // Apart from the base 8-cube, the five head boxes sit above y -8. The tallest one rises
        // from -14, six units above the crown.
        root.m_171599_("head", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-4f, -8f, -4f, 8f, 8f, 8f)
                .m_171514_(24, 30).m_171481_(-1f, -14f, -3f, 2f, 6f, 2f)
                .m_171514_(44, 30).m_171481_(-4f, -12f, -2f, 2f, 4f, 2f)
                .m_171514_(52, 30).m_171481_(2f, -12f, -2f, 2f, 4f, 2f)
                .m_171514_(42, 45).m_171481_(-3f, -10f, 2f, 1f, 2f, 1f)
                .m_171514_(46, 45).m_171481_(2f, -10f, 2f, 1f, 2f, 1f),
                PartPose.m_171419_(0f, 0f, 0f));
        // Boxes starting at y 12 reach below the torso and overlap the top of the legs. The body
        // part must be kept in a variable because every wing is added to it rather than to the
        // root.
        PartDefinition body = root.m_171599_("body", CubeListBuilder.m_171558_()
                .m_171514_(32, 0).m_171481_(-4f, 0f, -2f, 8f, 12f, 4f)
                .m_171514_(70, 30).m_171481_(-1f, 2f, -3f, 2f, 4f, 1f)
                .m_171514_(32, 30).m_171481_(-6f, -4f, -1f, 1f, 5f, 2f)
                .m_171514_(38, 30).m_171481_(5f, -4f, -1f, 1f, 5f, 2f)
                .m_171514_(16, 16).m_171481_(-5f, 12f, 2f, 10f, 12f, 1f)
                .m_171514_(88, 0).m_171481_(-5f, 12f, -2f, 1f, 10f, 4f)
                .m_171514_(98, 0).m_171481_(4f, 12f, -2f, 1f, 10f, 4f)
                .m_171514_(60, 30).m_171481_(-2f, 12f, -3f, 4f, 5f, 1f),
                PartPose.m_171419_(0f, 0f, 0f));
        // The left wings differ only in pivot height (y 3, 4, 5), depth (z 0, 1, 2), length and
        // angles. On z, wing_l0 tilts about -52 degrees, wing_l1 about -10 and wing_l2 about +30,
        // which spreads the three apart.
        body.m_171599_("wing_l0", CubeListBuilder.m_171558_()
                .m_171514_(76, 30).m_171481_(1f, -2f, 0f, 16f, 4f, 1f)
                .m_171514_(50, 45).m_171481_(17f, -1f, 0f, 8f, 2f, 1f)
                .m_171514_(54, 50).m_171481_(25f, -1f, 0f, 4f, 1f, 1f),
                PartPose.m_171423_(2f, 3f, 3f, 0f, -0.2094f, -0.9076f));
        body.m_171599_("wing_l1", CubeListBuilder.m_171558_()
                .m_171514_(0, 40).m_171481_(1f, -2f, 1f, 13f, 4f, 1f)
                .m_171514_(68, 45).m_171481_(14f, -1f, 1f, 7f, 2f, 1f)
                .m_171514_(64, 50).m_171481_(21f, -1f, 1f, 3f, 1f, 1f),
                PartPose.m_171423_(2f, 4f, 3f, 0f, -0.3491f, -0.1745f));
        body.m_171599_("wing_l2", CubeListBuilder.m_171558_()
                .m_171514_(28, 40).m_171481_(1f, -2f, 2f, 10f, 4f, 1f)
                .m_171514_(84, 45).m_171481_(11f, -1f, 2f, 6f, 2f, 1f)
                .m_171514_(72, 50).m_171481_(17f, -1f, 2f, 3f, 1f, 1f),
                PartPose.m_171423_(2f, 5f, 3f, 0f, -0.4887f, 0.5236f));
        // Each right wing mirrors its left twin. The pivot x changes from 2 to -2, the box x
        // ranges are reflected (1..17 becomes -17..-1), and both the y and z angles flip sign.
        // Changing one side without the other breaks the symmetry.
        body.m_171599_("wing_r0", CubeListBuilder.m_171558_()
                .m_171514_(50, 40).m_171481_(-17f, -2f, 0f, 16f, 4f, 1f)
                .m_171514_(98, 45).m_171481_(-25f, -1f, 0f, 8f, 2f, 1f)
                .m_171514_(80, 50).m_171481_(-29f, -1f, 0f, 4f, 1f, 1f),
                PartPose.m_171423_(-2f, 3f, 3f, 0f, 0.2094f, 0.9076f));
        body.m_171599_("wing_r1", CubeListBuilder.m_171558_()
                .m_171514_(84, 40).m_171481_(-14f, -2f, 1f, 13f, 4f, 1f)
                .m_171514_(0, 50).m_171481_(-21f, -1f, 1f, 7f, 2f, 1f)
                .m_171514_(90, 50).m_171481_(-24f, -1f, 1f, 3f, 1f, 1f),
                PartPose.m_171423_(-2f, 4f, 3f, 0f, 0.3491f, 0.1745f));
        body.m_171599_("wing_r2", CubeListBuilder.m_171558_()
                .m_171514_(0, 45).m_171481_(-11f, -2f, 2f, 10f, 4f, 1f)
                .m_171514_(16, 50).m_171481_(-17f, -1f, 2f, 6f, 2f, 1f)
                .m_171514_(98, 50).m_171481_(-20f, -1f, 2f, 3f, 1f, 1f),
                PartPose.m_171423_(-2f, 5f, 3f, 0f, 0.4887f, -0.5236f));
        // The knight and ghost arms pivot at x ±5, closer in than the smith's ±6. The three 1 by 2
        // by 1 boxes start at y 10, just below the 10-tall arm box.
        root.m_171599_("right_arm", CubeListBuilder.m_171558_()
                .m_171514_(108, 0).m_171481_(-3f, -2f, -2f, 4f, 10f, 4f)
                .m_171514_(38, 16).m_171481_(-5f, -4f, -3f, 6f, 4f, 6f)
                .m_171514_(22, 45).m_171481_(-7f, -6f, -1f, 3f, 3f, 2f)
                .m_171514_(62, 16).m_171481_(-4f, 6f, -3f, 6f, 4f, 6f)
                .m_171514_(30, 50).m_171481_(-3f, 10f, -2f, 1f, 2f, 1f)
                .m_171514_(34, 50).m_171481_(-1f, 10f, -2f, 1f, 2f, 1f)
                .m_171514_(38, 50).m_171481_(-3f, 10f, 1f, 1f, 2f, 1f),
                PartPose.m_171419_(-5f, 2f, 0f));
        root.m_171599_("left_arm", CubeListBuilder.m_171558_()
                .m_171514_(0, 16).m_171481_(-1f, -2f, -2f, 4f, 10f, 4f)
                .m_171514_(86, 16).m_171481_(-1f, -4f, -3f, 6f, 4f, 6f)
                .m_171514_(32, 45).m_171481_(4f, -6f, -1f, 3f, 3f, 2f)
                .m_171514_(0, 30).m_171481_(-2f, 6f, -3f, 6f, 4f, 6f)
                .m_171514_(42, 50).m_171481_(2f, 10f, -2f, 1f, 2f, 1f)
                .m_171514_(46, 50).m_171481_(0f, 10f, -2f, 1f, 2f, 1f)
                .m_171514_(50, 50).m_171481_(2f, 10f, 1f, 1f, 2f, 1f),
                PartPose.m_171419_(5f, 2f, 0f));
        // Each leg is a single box, 4 by 12 by 4, reaching from the pivot at y 12 down to 24.
        root.m_171599_("right_leg", CubeListBuilder.m_171558_()
                .m_171514_(56, 0).m_171481_(-2f, 0f, -2f, 4f, 12f, 4f),
                PartPose.m_171419_(-2f, 12f, 0f));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_()
                .m_171514_(72, 0).m_171481_(-2f, 0f, -2f, 4f, 12f, 4f),
                PartPose.m_171419_(2f, 12f, 0f));
        // Here a 64-row sheet is enough. The lowest texture offset used is v 50, and the strips
        // placed there need only a few rows.
        return LayerDefinition.m_171565_(m, 128, 64);
    }

    /**
     * The ghost has the same limb pivots as the knight. It adds a snout and pointed ears on the
     * head, and attaches two wings and a tail to the body.
     */
    public static LayerDefinition ghost() {
        MeshDefinition m = new MeshDefinition();
        PartDefinition root = m.m_171576_();
        // The 4 by 3 by 3 box runs from z -7 to -4, in front of the head's front face at z -4. The
        // paired 1-wide boxes at x -5 and 4 sit just outside the head's sides.
        root.m_171599_("head", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-4f, -8f, -4f, 8f, 8f, 8f)
                .m_171514_(96, 29).m_171481_(-2f, -3f, -7f, 4f, 3f, 3f)
                .m_171514_(52, 29).m_171481_(-5f, -13f, 0f, 1f, 7f, 2f)
                .m_171514_(58, 29).m_171481_(4f, -13f, 0f, 1f, 7f, 2f)
                .m_171514_(94, 40).m_171481_(-5f, -15f, 1f, 1f, 2f, 1f)
                .m_171514_(98, 40).m_171481_(4f, -15f, 1f, 1f, 2f, 1f),
                PartPose.m_171419_(0f, 0f, 0f));
        // The two 6-wide boxes at y 12 hang below the 12-tall torso, one in front and one behind.
        // The variable is needed so that the wings and tail can be attached here.
        PartDefinition body = root.m_171599_("body", CubeListBuilder.m_171558_()
                .m_171514_(32, 0).m_171481_(-4f, 0f, -2f, 8f, 12f, 4f)
                .m_171514_(24, 40).m_171481_(-3f, 12f, -3f, 6f, 3f, 1f)
                .m_171514_(110, 29).m_171481_(-3f, 12f, 2f, 6f, 5f, 1f),
                PartPose.m_171419_(0f, 0f, 0f));
        // The wing is flat, one unit thick on z. A 2-tall bar along x carries three panels hanging
        // below it, and their lengths shrink from 12 to 9 to 6 as x grows. The pose turns it about
        // -25 degrees on y and -38 degrees on z.
        body.m_171599_("wing_l0", CubeListBuilder.m_171558_()
                .m_171514_(0, 46).m_171481_(0f, -1f, 0f, 18f, 2f, 1f)
                .m_171514_(38, 40).m_171481_(17f, -4f, 0f, 1f, 3f, 1f)
                .m_171514_(0, 16).m_171481_(1f, 1f, 0f, 6f, 12f, 1f)
                .m_171514_(24, 29).m_171481_(7f, 1f, 0f, 6f, 9f, 1f)
                .m_171514_(64, 29).m_171481_(13f, 1f, 0f, 5f, 6f, 1f),
                PartPose.m_171423_(3f, 2f, 2f, 0f, -0.4363f, -0.6632f));
        // This mirrors wing_l0: the pivot x is negated, the box x ranges are reflected, and the y
        // and z angles are flipped in sign.
        body.m_171599_("wing_r0", CubeListBuilder.m_171558_()
                .m_171514_(38, 46).m_171481_(-18f, -1f, 0f, 18f, 2f, 1f)
                .m_171514_(42, 40).m_171481_(-18f, -4f, 0f, 1f, 3f, 1f)
                .m_171514_(14, 16).m_171481_(-7f, 1f, 0f, 6f, 12f, 1f)
                .m_171514_(38, 29).m_171481_(-13f, 1f, 0f, 6f, 9f, 1f)
                .m_171514_(76, 29).m_171481_(-18f, 1f, 0f, 5f, 6f, 1f),
                PartPose.m_171423_(-3f, 2f, 2f, 0f, 0.4363f, 0.6632f));
        // The tail pivots at the body's lower back (y 11, z 2) and is tipped about -48 degrees on
        // x. Its three segments continue each other along +z (0 to 9, 9 to 14, 14 to 17), so the
        // tip ends 17 units out.
        body.m_171599_("tail", CubeListBuilder.m_171558_()
                .m_171514_(28, 16).m_171481_(-1f, 0f, 0f, 2f, 2f, 9f)
                .m_171514_(0, 40).m_171481_(-1f, 1f, 9f, 1f, 1f, 5f)
                .m_171514_(88, 29).m_171481_(-1f, -1f, 14f, 1f, 4f, 3f),
                PartPose.m_171423_(0f, 11f, 2f, -0.8378f, 0f, 0f));
        // There are ten boxes in total: the base arm, a shoulder block with two small spikes above
        // it, a cuff with two side nubs, and three 1-wide boxes under the hand. The left arm
        // repeats this layout reflected.
        root.m_171599_("right_arm", CubeListBuilder.m_171558_()
                .m_171514_(88, 0).m_171481_(-3f, -2f, -2f, 4f, 10f, 4f)
                .m_171514_(50, 16).m_171481_(-5f, -4f, -3f, 6f, 5f, 6f)
                .m_171514_(12, 40).m_171481_(-6f, -6f, -1f, 1f, 3f, 2f)
                .m_171514_(46, 40).m_171481_(-4f, -6f, -1f, 1f, 2f, 2f)
                .m_171514_(74, 16).m_171481_(-4f, 4f, -3f, 6f, 5f, 6f)
                .m_171514_(76, 46).m_171481_(-6f, 5f, -1f, 2f, 1f, 2f)
                .m_171514_(84, 46).m_171481_(-6f, 7f, -1f, 2f, 1f, 2f)
                .m_171514_(52, 40).m_171481_(-3f, 9f, -2f, 1f, 3f, 1f)
                .m_171514_(56, 40).m_171481_(-1f, 9f, -2f, 1f, 3f, 1f)
                .m_171514_(60, 40).m_171481_(-3f, 9f, 1f, 1f, 3f, 1f),
                PartPose.m_171419_(-5f, 2f, 0f));
        root.m_171599_("left_arm", CubeListBuilder.m_171558_()
                .m_171514_(104, 0).m_171481_(-1f, -2f, -2f, 4f, 10f, 4f)
                .m_171514_(98, 16).m_171481_(-1f, -4f, -3f, 6f, 5f, 6f)
                .m_171514_(18, 40).m_171481_(5f, -6f, -1f, 1f, 3f, 2f)
                .m_171514_(64, 40).m_171481_(3f, -6f, -1f, 1f, 2f, 2f)
                .m_171514_(0, 29).m_171481_(-2f, 4f, -3f, 6f, 5f, 6f)
                .m_171514_(92, 46).m_171481_(4f, 5f, -1f, 2f, 1f, 2f)
                .m_171514_(100, 46).m_171481_(4f, 7f, -1f, 2f, 1f, 2f)
                .m_171514_(70, 40).m_171481_(2f, 9f, -2f, 1f, 3f, 1f)
                .m_171514_(74, 40).m_171481_(0f, 9f, -2f, 1f, 3f, 1f)
                .m_171514_(78, 40).m_171481_(2f, 9f, 1f, 1f, 3f, 1f),
                PartPose.m_171419_(5f, 2f, 0f));
        // Small boxes at y 11 reach z -4, two units ahead of the leg's front face. The leg itself
        // still ends at 12 + 12 = 24.
        root.m_171599_("right_leg", CubeListBuilder.m_171558_()
                .m_171514_(56, 0).m_171481_(-2f, 0f, -2f, 4f, 12f, 4f)
                .m_171514_(82, 40).m_171481_(-1f, 3f, -3f, 2f, 3f, 1f)
                .m_171514_(108, 46).m_171481_(-2f, 11f, -4f, 1f, 1f, 2f)
                .m_171514_(114, 46).m_171481_(1f, 11f, -4f, 1f, 1f, 2f),
                PartPose.m_171419_(-2f, 12f, 0f));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_()
                .m_171514_(72, 0).m_171481_(-2f, 0f, -2f, 4f, 12f, 4f)
                .m_171514_(88, 40).m_171481_(-1f, 3f, -3f, 2f, 3f, 1f)
                .m_171514_(120, 46).m_171481_(-2f, 11f, -4f, 1f, 1f, 2f)
                .m_171514_(0, 49).m_171481_(1f, 11f, -4f, 1f, 1f, 2f),
                PartPose.m_171419_(2f, 12f, 0f));
        // The highest texture offset used is v 49, so this layout fits the 128 by 64 sheet also
        // used by the knight.
        return LayerDefinition.m_171565_(m, 128, 64);
    }
}
