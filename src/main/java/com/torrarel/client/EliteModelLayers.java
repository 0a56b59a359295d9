/*
 * Builds the client-side box geometry for three mob models, each paired with a layer location in
 * the torrarel namespace under the layer name "main". Each builder method starts a fresh
 * MeshDefinition, takes its root part and hangs named parts off it. Each part is a chain of boxes:
 * a texture offset, then a box origin and size relative to the part's pivot. It returns the mesh
 * with the pixel size of the texture the offsets refer to. The methods share no state and build a
 * new mesh on every call, so they can run in any order and any number of times.
 */
package com.torrarel.client;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;

/* Model layer locations and mesh definitions for the three elite mobs.
 * Geometry is in Mojang coordinates (pixels). */
public final class EliteModelLayers {
    /**
     * The class only holds constants and static builders, so the private constructor keeps it from
     * being instantiated.
     */
    private EliteModelLayers() {}

    /* ── elite_shield ── */
    public static final ModelLayerLocation SHIELD = new ModelLayerLocation(
            new ResourceLocation("torrarel", "elite_shield"), "main");

    /**
     * Builds six top-level parts against a 128 by 128 texture. Each box is given by its corner and
     * size in pixels relative to its part's pivot, so the head box at (-4, -8, -4) with size 8
     * spans x -4..4 and y -8..0 around the head pivot.
     */
    public static LayerDefinition shield() {
        MeshDefinition meshdefinition = new MeshDefinition();
        // Every part below is added to this root, so all six share the model origin as their
        // parent.
        PartDefinition partdefinition = meshdefinition.m_171576_();
        // The head pivot sits at the origin; the ear boxes stack outward and upward from x ±4 to
        // ±8 and up to y -13. Adding a child with a name already in use replaces the earlier
        // child, so each name here must stay distinct.
        partdefinition.m_171599_("head", CubeListBuilder.m_171558_()
                .m_171514_(30, 22).m_171481_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F) // head
                .m_171514_(66, 63).m_171481_(-1.0F, -10.0F, -5.0F, 2.0F, 6.0F, 1.0F) // nose_bridge
                .m_171514_(0, 39).m_171481_(-5.0F, -1.0F, -5.0F, 10.0F, 3.0F, 10.0F) // chin_guard
                .m_171514_(52, 71).m_171481_(4.0F, -7.0F, -1.0F, 3.0F, 2.0F, 2.0F) // ear_r
                .m_171514_(96, 63).m_171481_(6.0F, -10.0F, -1.0F, 2.0F, 3.0F, 2.0F) // ear_r_tip
                .m_171514_(104, 63).m_171481_(6.0F, -13.0F, -1.0F, 1.0F, 3.0F, 2.0F) // ear_r_tip2
                .m_171514_(62, 71).m_171481_(-7.0F, -7.0F, -1.0F, 3.0F, 2.0F, 2.0F) // ear_l
                .m_171514_(110, 63).m_171481_(-8.0F, -10.0F, -1.0F, 2.0F, 3.0F, 2.0F) // ear_l_tip
                .m_171514_(118, 63).m_171481_(-7.0F, -13.0F, -1.0F, 1.0F, 3.0F, 2.0F), // ear_l_tip2
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        // The waist spans y 11..14 and overlaps the chest (y 0..12) by one pixel. Its 0.02
        // inflation pushes its faces just outside the chest's, so the two surfaces never lie at
        // the same depth.
        partdefinition.m_171599_("body", CubeListBuilder.m_171558_()
                .m_171514_(68, 0).m_171481_(-6.0F, 0.0F, -4.0F, 12.0F, 12.0F, 7.0F) // chest
                .m_171514_(24, 52).m_171488_(-6.0F, 11.0F, -4.0F, 12.0F, 3.0F, 7.0F, new CubeDeformation(0.02F)) // waist
                .m_171514_(72, 63).m_171481_(-5.0F, 14.0F, -4.0F, 4.0F, 5.0F, 2.0F) // skirt_plate_l
                .m_171514_(84, 63).m_171481_(1.0F, 14.0F, -4.0F, 4.0F, 5.0F, 2.0F) // skirt_plate_r
                .m_171514_(114, 52).m_171481_(-2.0F, 14.0F, -5.0F, 4.0F, 8.0F, 1.0F) // skirt_tab_front
                .m_171514_(0, 63).m_171481_(-4.0F, 14.0F, 2.0F, 8.0F, 7.0F, 1.0F), // skirt_tab_back
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        // The pivot (-7, 2, 0) moves every box of this arm, so upper_r at x -3..1 lands at model x
        // -10..-6. The pauldron uses 0.04 rather than the 0.02 of the shoulder and cuff, so where
        // these inflated boxes overlap its faces sit outermost. The weapon boxes reach to z -20,
        // well ahead of the body.
        partdefinition.m_171599_("right_arm", CubeListBuilder.m_171558_()
                .m_171514_(94, 22).m_171481_(-3.0F, -2.0F, -2.0F, 4.0F, 11.0F, 4.0F) // upper_r
                .m_171514_(100, 39).m_171488_(-4.0F, 6.0F, -3.0F, 6.0F, 5.0F, 6.0F, new CubeDeformation(0.04F)) // pauldron_r
                .m_171514_(40, 39).m_171488_(-4.0F, -5.0F, -4.0F, 7.0F, 5.0F, 8.0F, new CubeDeformation(0.02F)) // shoulder_r
                .m_171514_(18, 63).m_171488_(-3.0F, 0.0F, -3.0F, 6.0F, 2.0F, 6.0F, new CubeDeformation(0.02F)) // cuff_r
                .m_171514_(72, 71).m_171481_(1.0F, -7.0F, -1.0F, 1.0F, 2.0F, 2.0F) // shoulder_r_stud
                .m_171514_(78, 71).m_171481_(-2.0F, -7.0F, -1.0F, 1.0F, 2.0F, 2.0F) // shoulder_r_stud2
                .m_171514_(28, 0).m_171481_(-2.0F, 9.0F, -13.0F, 2.0F, 2.0F, 18.0F) // weapon_r
                .m_171514_(0, 22).m_171481_(-5.0F, 5.0F, -20.0F, 8.0F, 10.0F, 7.0F) // weapon_r_head
                .m_171514_(84, 71).m_171481_(-2.0F, 9.0F, 5.0F, 2.0F, 2.0F, 2.0F), // handle_r_wrap
                PartPose.m_171419_(-7.0F, 2.0F, 0.0F));
        // Mirrors the right arm around the pivot (7, 2, 0). The large plate weapon_l at texture
        // (0, 0), size 12×20×2, uses a texture region 2·(12+2) = 28 pixels wide and 20+2 = 22
        // tall. The small studs around it each take their own texture offset further along the
        // sheet.
        partdefinition.m_171599_("left_arm", CubeListBuilder.m_171558_()
                .m_171514_(110, 22).m_171481_(-1.0F, -2.0F, -2.0F, 4.0F, 11.0F, 4.0F) // upper_l
                .m_171514_(0, 52).m_171488_(-2.0F, 6.0F, -3.0F, 6.0F, 5.0F, 6.0F, new CubeDeformation(0.04F)) // pauldron_l
                .m_171514_(70, 39).m_171488_(-3.0F, -5.0F, -4.0F, 7.0F, 5.0F, 8.0F, new CubeDeformation(0.02F)) // shoulder_l
                .m_171514_(42, 63).m_171488_(-3.0F, 0.0F, -3.0F, 6.0F, 2.0F, 6.0F, new CubeDeformation(0.02F)) // cuff_l
                .m_171514_(92, 71).m_171481_(-2.0F, -7.0F, -1.0F, 1.0F, 2.0F, 2.0F) // shoulder_l_stud
                .m_171514_(98, 71).m_171481_(1.0F, -7.0F, -1.0F, 1.0F, 2.0F, 2.0F) // shoulder_l_stud2
                .m_171514_(0, 0).m_171481_(-4.0F, -5.0F, -8.0F, 12.0F, 20.0F, 2.0F) // weapon_l
                .m_171514_(0, 71).m_171481_(-2.0F, 15.0F, -8.0F, 8.0F, 3.0F, 2.0F) // guard_l
                .m_171514_(104, 71).m_171481_(0.0F, 18.0F, -8.0F, 4.0F, 2.0F, 2.0F) // handle_l_wrap
                .m_171514_(116, 71).m_171481_(1.0F, 1.0F, -10.0F, 2.0F, 2.0F, 2.0F) // weapon_l_d1
                .m_171514_(0, 76).m_171481_(1.0F, 7.0F, -10.0F, 2.0F, 2.0F, 2.0F) // weapon_l_d2
                .m_171514_(8, 76).m_171481_(-5.0F, -2.0F, -8.0F, 1.0F, 2.0F, 2.0F) // w_d_l3
                .m_171514_(14, 76).m_171481_(-5.0F, 6.0F, -8.0F, 1.0F, 2.0F, 2.0F) // weapon_l_d4
                .m_171514_(20, 76).m_171481_(8.0F, -2.0F, -8.0F, 1.0F, 2.0F, 2.0F) // w_d_l5
                .m_171514_(26, 76).m_171481_(8.0F, 6.0F, -8.0F, 1.0F, 2.0F, 2.0F) // weapon_l_d6
                .m_171514_(32, 76).m_171481_(-1.0F, -7.0F, -8.0F, 2.0F, 2.0F, 2.0F) // w_d_l7
                .m_171514_(40, 76).m_171481_(4.0F, -7.0F, -8.0F, 2.0F, 2.0F, 2.0F), // weapon_l_d8
                PartPose.m_171419_(7.0F, 2.0F, 0.0F));
        // With the pivot at y 12, the 12-pixel leg box covers model y 12..24. The knee plate and
        // greave share that pivot, so they move with the leg.
        partdefinition.m_171599_("right_leg", CubeListBuilder.m_171558_()
                .m_171514_(62, 22).m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F) // leg_r
                .m_171514_(20, 71).m_171481_(-3.0F, 3.0F, -3.0F, 6.0F, 3.0F, 2.0F) // knee_plate_r
                .m_171514_(62, 52).m_171488_(-3.0F, 9.0F, -4.0F, 6.0F, 3.0F, 7.0F, new CubeDeformation(0.02F)), // greave_r
                PartPose.m_171419_(-3.0F, 12.0F, 0.0F));
        // Uses the same box coordinates as the right leg and only mirrors the pivot x, but reads
        // different texture offsets so each leg has its own region of the sheet.
        partdefinition.m_171599_("left_leg", CubeListBuilder.m_171558_()
                .m_171514_(78, 22).m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F) // leg_l
                .m_171514_(36, 71).m_171481_(-3.0F, 3.0F, -3.0F, 6.0F, 3.0F, 2.0F) // knee_plate_l
                .m_171514_(88, 52).m_171488_(-3.0F, 9.0F, -4.0F, 6.0F, 3.0F, 7.0F, new CubeDeformation(0.02F)), // greave_l
                PartPose.m_171419_(3.0F, 12.0F, 0.0F));
        // Texture offsets are divided by this 128×128 size to get UVs, so these numbers must match
        // the pixel size of the texture drawn on this layer.
        return LayerDefinition.m_171565_(meshdefinition, 128, 128);
    }

    /* ── elite_ember ── */
    public static final ModelLayerLocation EMBER = new ModelLayerLocation(
            new ResourceLocation("torrarel", "elite_ember"), "main");

    /**
     * Builds the same six part names as the shield model but at a smaller scale, with pivots
     * raised so the figure stands on shorter legs.
     */
    public static LayerDefinition ember() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.m_171576_();
        // The head pivot at y -10 places the head box (y -6..0) at model y -16..-10. The flame
        // boxes step outward and upward on both sides to x ±13 and y -17.
        partdefinition.m_171599_("head", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-3.0F, -6.0F, -3.0F, 6.0F, 6.0F, 6.0F) // head
                .m_171514_(76, 12).m_171481_(-1.0F, -9.0F, -3.0F, 2.0F, 3.0F, 3.0F) // mask_plate
                .m_171514_(0, 21).m_171481_(-1.0F, 0.0F, -1.0F, 2.0F, 3.0F, 2.0F) // chin_strap
                .m_171514_(36, 12).m_171481_(3.0F, -6.0F, -2.0F, 4.0F, 3.0F, 4.0F) // brow_flame_r
                .m_171514_(8, 21).m_171481_(6.0F, -9.0F, -1.0F, 4.0F, 3.0F, 2.0F) // brow_flame_r2
                .m_171514_(20, 21).m_171481_(9.0F, -12.0F, -1.0F, 3.0F, 3.0F, 2.0F) // brow_flame_r3
                .m_171514_(100, 21).m_171481_(11.0F, -15.0F, -1.0F, 2.0F, 3.0F, 1.0F) // brow_flame_r4
                .m_171514_(112, 21).m_171481_(12.0F, -17.0F, -1.0F, 1.0F, 2.0F, 1.0F) // brow_flame_r_tip
                .m_171514_(52, 12).m_171481_(-7.0F, -6.0F, -2.0F, 4.0F, 3.0F, 4.0F) // brow_flame_l
                .m_171514_(30, 21).m_171481_(-10.0F, -9.0F, -1.0F, 4.0F, 3.0F, 2.0F) // brow_flame_l2
                .m_171514_(42, 21).m_171481_(-12.0F, -12.0F, -1.0F, 3.0F, 3.0F, 2.0F) // brow_flame_l3
                .m_171514_(106, 21).m_171481_(-13.0F, -15.0F, -1.0F, 2.0F, 3.0F, 1.0F) // brow_flame_l4
                .m_171514_(116, 21).m_171481_(-13.0F, -17.0F, -1.0F, 1.0F, 2.0F, 1.0F), // brow_flame_l_tip
                PartPose.m_171419_(0.0F, -10.0F, 0.0F));
        // The pivot y -8 stacks the chest at model y -8..-3, the core at -3..3 and the sash at
        // 3..7. Only the sash is inflated, so its faces stay clear of the core it meets.
        partdefinition.m_171599_("body", CubeListBuilder.m_171558_()
                .m_171514_(76, 0).m_171481_(-4.0F, 0.0F, -2.0F, 8.0F, 5.0F, 4.0F) // chest
                .m_171514_(100, 0).m_171481_(-2.0F, 5.0F, -1.0F, 4.0F, 6.0F, 3.0F) // core
                .m_171514_(8, 12).m_171488_(-3.0F, 11.0F, -2.0F, 6.0F, 4.0F, 4.0F, new CubeDeformation(0.02F)), // sash
                PartPose.m_171419_(0.0F, -8.0F, 0.0F));
        // The pivot is (-5, -7, 0). Upper arm, forearm and fist follow one another down the local
        // y axis at 8 and 16, and three one-pixel strands hang from y 18 to as low as 25.
        partdefinition.m_171599_("right_arm", CubeListBuilder.m_171558_()
                .m_171514_(24, 0).m_171481_(-1.0F, -1.0F, -1.0F, 2.0F, 9.0F, 2.0F) // upper_r
                .m_171514_(56, 0).m_171481_(-1.0F, 8.0F, -1.0F, 3.0F, 8.0F, 2.0F) // lower_r
                .m_171514_(52, 21).m_171481_(-1.0F, 16.0F, -2.0F, 3.0F, 2.0F, 3.0F) // fist_r
                .m_171514_(68, 12).m_171481_(1.0F, 18.0F, -2.0F, 1.0F, 6.0F, 1.0F) // ember_r_t0
                .m_171514_(28, 12).m_171481_(-1.0F, 18.0F, -2.0F, 1.0F, 7.0F, 1.0F) // ember_r_t1
                .m_171514_(86, 12).m_171481_(0.0F, 18.0F, 0.0F, 1.0F, 5.0F, 1.0F), // ember_r_t2
                PartPose.m_171419_(-5.0F, -7.0F, 0.0F));
        // Mirrors the right arm; each x origin is reflected about the pivot, so lower_r at x -1..2
        // becomes lower_l at x -2..1.
        partdefinition.m_171599_("left_arm", CubeListBuilder.m_171558_()
                .m_171514_(32, 0).m_171481_(-1.0F, -1.0F, -1.0F, 2.0F, 9.0F, 2.0F) // upper_l
                .m_171514_(66, 0).m_171481_(-2.0F, 8.0F, -1.0F, 3.0F, 8.0F, 2.0F) // lower_l
                .m_171514_(64, 21).m_171481_(-2.0F, 16.0F, -2.0F, 3.0F, 2.0F, 3.0F) // fist_l
                .m_171514_(72, 12).m_171481_(-2.0F, 18.0F, -2.0F, 1.0F, 6.0F, 1.0F) // ember_l_t0
                .m_171514_(32, 12).m_171481_(0.0F, 18.0F, -2.0F, 1.0F, 7.0F, 1.0F) // ember_l_t1
                .m_171514_(90, 12).m_171481_(-1.0F, 18.0F, 0.0F, 1.0F, 5.0F, 1.0F), // ember_l_t2
                PartPose.m_171419_(5.0F, -7.0F, 0.0F));
        // The pivot y 6 puts the boot (local y 16..18) at model y 22..24. The knee (8..10)
        // overlaps the upper leg's end at 8..9 and is inflated by 0.02 so its faces sit outside
        // it.
        partdefinition.m_171599_("right_leg", CubeListBuilder.m_171558_()
                .m_171514_(40, 0).m_171481_(-1.0F, 0.0F, -1.0F, 2.0F, 9.0F, 2.0F) // leg_upper_r
                .m_171514_(76, 21).m_171488_(-2.0F, 8.0F, -1.0F, 3.0F, 2.0F, 3.0F, new CubeDeformation(0.02F)) // knee_r
                .m_171514_(114, 0).m_171481_(-1.0F, 10.0F, -1.0F, 2.0F, 7.0F, 2.0F) // leg_lower_r
                .m_171514_(94, 12).m_171488_(-2.0F, 16.0F, -3.0F, 3.0F, 2.0F, 4.0F, new CubeDeformation(0.02F)), // boot_r
                PartPose.m_171419_(-2.0F, 6.0F, 0.0F));
        // Mirrors the right leg, with the knee and boot origins shifted from x -2 to -1.
        partdefinition.m_171599_("left_leg", CubeListBuilder.m_171558_()
                .m_171514_(48, 0).m_171481_(-1.0F, 0.0F, -1.0F, 2.0F, 9.0F, 2.0F) // leg_upper_l
                .m_171514_(88, 21).m_171488_(-1.0F, 8.0F, -1.0F, 3.0F, 2.0F, 3.0F, new CubeDeformation(0.02F)) // knee_l
                .m_171514_(0, 12).m_171481_(-1.0F, 10.0F, -1.0F, 2.0F, 7.0F, 2.0F) // leg_lower_l
                .m_171514_(108, 12).m_171488_(-1.0F, 16.0F, -3.0F, 3.0F, 2.0F, 4.0F, new CubeDeformation(0.02F)), // boot_l
                PartPose.m_171419_(2.0F, 6.0F, 0.0F));
        // A 32-pixel-tall texture is enough here: the lowest region in use, brow_flame_r_tip at
        // (112, 21) with size 1×2×1, ends at v 21 + 2 + 1 = 24.
        return LayerDefinition.m_171565_(meshdefinition, 128, 32);
    }

    /* ── elite_weaver ── */
    public static final ModelLayerLocation WEAVER = new ModelLayerLocation(
            new ResourceLocation("torrarel", "elite_weaver"), "main");

    /**
     * Builds four top-level parts with no legs. Six wing boxes hang under the body part instead of
     * the root, against a 128×64 texture.
     */
    public static LayerDefinition weaver() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.m_171576_();
        // Three stacked boxes rise from the head's front top edge up to y -16. The band pieces sit
        // at z 5..6, behind the head's back face at z 4.
        partdefinition.m_171599_("head", CubeListBuilder.m_171558_()
                .m_171514_(32, 0).m_171481_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F) // head
                .m_171514_(112, 40).m_171481_(-2.0F, -11.0F, -4.0F, 4.0F, 3.0F, 3.0F)
                .m_171514_(20, 48).m_171481_(-1.0F, -14.0F, -4.0F, 2.0F, 3.0F, 2.0F)
                .m_171514_(56, 48).m_171481_(-1.0F, -16.0F, -3.0F, 1.0F, 2.0F, 1.0F)
                .m_171514_(64, 40).m_171481_(-5.0F, -6.0F, -1.0F, 1.0F, 4.0F, 3.0F) // earflap_l
                .m_171514_(72, 40).m_171481_(4.0F, -6.0F, -1.0F, 1.0F, 4.0F, 3.0F) // earflap_r
                .m_171514_(60, 48).m_171481_(-9.0F, -17.0F, 5.0F, 7.0F, 2.0F, 1.0F) // band_l1
                .m_171514_(76, 48).m_171481_(2.0F, -17.0F, 5.0F, 7.0F, 2.0F, 1.0F) // band_l2
                .m_171514_(32, 20).m_171481_(-11.0F, -15.0F, 5.0F, 2.0F, 10.0F, 1.0F) // band_left_hang
                .m_171514_(38, 20).m_171481_(9.0F, -15.0F, 5.0F, 2.0F, 10.0F, 1.0F) // band_right_hang
                .m_171514_(34, 48).m_171481_(-1.0F, -21.0F, 5.0F, 2.0F, 3.0F, 1.0F), // band_back_hang
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        // The returned body part is kept so the wings below attach to it and follow any transform
        // applied to the body. The lower body boxes run from the belt at y 9 down to the middle
        // spike ending at y 28.
        PartDefinition body = partdefinition.m_171599_("body", CubeListBuilder.m_171558_()
                .m_171514_(64, 0).m_171481_(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F) // torso
                .m_171514_(0, 32).m_171481_(-5.0F, 9.0F, -3.0F, 10.0F, 2.0F, 6.0F) // belt
                .m_171514_(0, 0).m_171488_(-6.0F, 2.0F, -3.0F, 2.0F, 14.0F, 6.0F, new CubeDeformation(0.02F)) // spider_bridge_l
                .m_171514_(16, 0).m_171488_(4.0F, 2.0F, -3.0F, 2.0F, 14.0F, 6.0F, new CubeDeformation(0.02F)) // spider_bridge_r
                .m_171514_(0, 20).m_171481_(-5.0F, 11.0F, -3.0F, 10.0F, 6.0F, 6.0F) // spider_upper
                .m_171514_(44, 20).m_171481_(-4.0F, 17.0F, -2.0F, 8.0F, 5.0F, 4.0F) // spider_lower
                .m_171514_(0, 48).m_171481_(-3.0F, 22.0F, -1.0F, 2.0F, 4.0F, 2.0F) // spike_l2
                .m_171514_(32, 32).m_171481_(0.0F, 22.0F, -1.0F, 2.0F, 6.0F, 2.0F) // spike_mid
                .m_171514_(28, 48).m_171481_(2.0F, 22.0F, -1.0F, 1.0F, 3.0F, 2.0F), // spike_r2
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        // The pivot (0, -6, 4) with a z rotation of -0.3491 rad (about -20°) swings the box at x
        // 11..15 around a point behind the upper torso. Because the box starts 11 pixels out from
        // the pivot, the angle moves the wing's whole position, not just its tilt.
        body.m_171599_("wing_l0", CubeListBuilder.m_171558_()
                .m_171514_(40, 32).m_171481_(11.0F, -2.0F, -2.0F, 4.0F, 4.0F, 4.0F),
                PartPose.m_171423_(0.0F, -6.0F, 4.0F, 0.0F, 0.0F, -0.3491F));
        // The same box shape pivots at y 6 and tilts by +0.2094 rad (about 12°), so the middle
        // wing fans the other way from the top one.
        body.m_171599_("wing_l1", CubeListBuilder.m_171558_()
                .m_171514_(56, 32).m_171481_(11.0F, -2.0F, -2.0F, 4.0F, 4.0F, 4.0F),
                PartPose.m_171423_(0.0F, 6.0F, 4.0F, 0.0F, 0.0F, 0.2094F));
        // The lowest wing pivots at y 16 with the largest tilt, 0.6632 rad (about 38°).
        body.m_171599_("wing_l2", CubeListBuilder.m_171558_()
                .m_171514_(72, 32).m_171481_(11.0F, -2.0F, -2.0F, 4.0F, 4.0F, 4.0F),
                PartPose.m_171423_(0.0F, 16.0F, 4.0F, 0.0F, 0.0F, 0.6632F));
        // Each right wing mirrors its left partner: the box is reflected to x -15..-11 and the z
        // rotation has the opposite sign, so the pair is symmetric across x = 0.
        body.m_171599_("wing_r0", CubeListBuilder.m_171558_()
                .m_171514_(88, 32).m_171481_(-15.0F, -2.0F, -2.0F, 4.0F, 4.0F, 4.0F),
                PartPose.m_171423_(0.0F, -6.0F, 4.0F, 0.0F, 0.0F, 0.3491F));
        // Mirrors wing_l1: same pivot, angle -0.2094 rad.
        body.m_171599_("wing_r1", CubeListBuilder.m_171558_()
                .m_171514_(104, 32).m_171481_(-15.0F, -2.0F, -2.0F, 4.0F, 4.0F, 4.0F),
                PartPose.m_171423_(0.0F, 6.0F, 4.0F, 0.0F, 0.0F, -0.2094F));
        // Mirrors wing_l2: same pivot, angle -0.6632 rad.
        body.m_171599_("wing_r2", CubeListBuilder.m_171558_()
                .m_171514_(0, 40).m_171481_(-15.0F, -2.0F, -2.0F, 4.0F, 4.0F, 4.0F),
                PartPose.m_171423_(0.0F, 16.0F, 4.0F, 0.0F, 0.0F, -0.6632F));
        // The cuff and wrist take 0.04 inflation and overlap the upper arm (y -2..7) at y 7..12,
        // so their faces sit just outside it. The knuckles hang below at y 12..14.
        partdefinition.m_171599_("right_arm", CubeListBuilder.m_171558_()
                .m_171514_(88, 0).m_171481_(-3.0F, -2.0F, -2.0F, 4.0F, 9.0F, 4.0F) // upper_r
                .m_171514_(68, 20).m_171481_(-5.0F, -4.0F, -3.0F, 7.0F, 3.0F, 6.0F) // shoulder_r
                .m_171514_(40, 48).m_171481_(-7.0F, -5.0F, -1.0F, 2.0F, 2.0F, 2.0F) // shoulder_r_spike
                .m_171514_(16, 40).m_171488_(-4.0F, 7.0F, -3.0F, 6.0F, 2.0F, 6.0F, new CubeDeformation(0.04F)) // cuff_r
                .m_171514_(80, 40).m_171488_(-3.0F, 9.0F, -2.0F, 4.0F, 3.0F, 4.0F, new CubeDeformation(0.04F)) // wrist_r
                .m_171514_(92, 48).m_171481_(-1.0F, 12.0F, -2.0F, 1.0F, 2.0F, 1.0F) // knuckle_r1
                .m_171514_(96, 48).m_171481_(-3.0F, 12.0F, -2.0F, 1.0F, 2.0F, 1.0F) // knuckle_r2
                .m_171514_(100, 48).m_171481_(-2.0F, 12.0F, 1.0F, 1.0F, 2.0F, 1.0F), // knuckle_r3
                PartPose.m_171419_(-5.0F, 2.0F, 0.0F));
        // Mirrors the right arm about the pivot (5, 2, 0) and adds a 3-pixel wand box at y 14..17
        // below the knuckles, which only this side has.
        partdefinition.m_171599_("left_arm", CubeListBuilder.m_171558_()
                .m_171514_(104, 0).m_171481_(-1.0F, -2.0F, -2.0F, 4.0F, 9.0F, 4.0F) // upper_l
                .m_171514_(94, 20).m_171481_(-2.0F, -4.0F, -3.0F, 7.0F, 3.0F, 6.0F) // shoulder_l
                .m_171514_(48, 48).m_171481_(5.0F, -5.0F, -1.0F, 2.0F, 2.0F, 2.0F) // shoulder_l_spike
                .m_171514_(40, 40).m_171488_(-2.0F, 7.0F, -3.0F, 6.0F, 2.0F, 6.0F, new CubeDeformation(0.04F)) // cuff_l
                .m_171514_(96, 40).m_171488_(-1.0F, 9.0F, -2.0F, 4.0F, 3.0F, 4.0F, new CubeDeformation(0.04F)) // wrist_l
                .m_171514_(104, 48).m_171481_(0.0F, 12.0F, -2.0F, 1.0F, 2.0F, 1.0F) // knuckle_l1
                .m_171514_(108, 48).m_171481_(2.0F, 12.0F, -2.0F, 1.0F, 2.0F, 1.0F) // knuckle_l2
                .m_171514_(112, 48).m_171481_(1.0F, 12.0F, 1.0F, 1.0F, 2.0F, 1.0F) // knuckle_l3
                .m_171514_(8, 48).m_171481_(0.0F, 14.0F, -3.0F, 3.0F, 3.0F, 3.0F), // wand
                PartPose.m_171419_(5.0F, 2.0F, 0.0F));
        // The 64-pixel height covers the lowest region used, the boxes at v 48 whose faces end by
        // v 54.
        return LayerDefinition.m_171565_(meshdefinition, 128, 64);
    }
}
