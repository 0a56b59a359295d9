/*
 * Builds the static geometry and texture mapping for the dragon as 19 named parts: head, jaw, four
 * neck pieces, body, six tail pieces, two legs, two wing bases and two wing tips. Each part is a
 * list of textured boxes placed relative to the part's own pivot, and each pivot is given in model
 * space. DragonModel looks every part up by these exact names, so renaming a part here without
 * changing it there breaks the lookup. Because no part inherits another's motion, DragonModel
 * rebuilds the jaw and wing-tip positions from the head and wing bases each frame, so those pivots
 * must stay consistent with the offsets it uses.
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
 * Holds only a layer identifier and a factory method, with no state of its own.
 */
public final class DragonModelLayers {

    /**
     * The private constructor keeps this holder of constants from being instantiated.
     */
    private DragonModelLayers() {}

    /**
     * Pairs the namespaced id torrarel:dragon with the layer name main; code that bakes or looks
     * up this layer must use this same location.
     */
    public static final ModelLayerLocation DRAGON = new ModelLayerLocation(
            new ResourceLocation("torrarel", "dragon"), "main");

    /** Builds the dragon layer. Every part hangs directly off the root; the
     *  model moves the parts relative to each other when animating. */
    public static LayerDefinition dragon() {
        // The mesh starts empty and is filled part by part below; the order of the calls does not
        // matter because no part references another.
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // The head pivot sits at y -21, z -26, at the top of the neck chain. The skull spans z -9
        // to 1 and the snout z -18 to -9, so the snout tip reaches z -44 in model space.
        root.m_171599_("head", CubeListBuilder.m_171558_()
                .m_171514_(0, 180).m_171481_(-5.0F, -5.0F, -9.0F, 10.0F, 8.0F, 10.0F)
                .m_171514_(16, 250).m_171481_(-4.0F, -3.0F, -18.0F, 8.0F, 5.0F, 9.0F)
                .m_171514_(54, 279).m_171481_(-5.0F, -8.0F, 0.0F, 2.0F, 2.0F, 8.0F)
                .m_171514_(74, 279).m_171481_(3.0F, -8.0F, 0.0F, 2.0F, 2.0F, 8.0F)
                .m_171514_(104, 301).m_171481_(-6.0F, -5.0F, 1.0F, 1.0F, 2.0F, 6.0F)
                .m_171514_(0, 311).m_171481_(5.0F, -5.0F, 1.0F, 1.0F, 2.0F, 6.0F)
                // horns
                .m_171514_(14, 311).m_171481_(-2.0F, -9.0F, -1.0F, 1.0F, 2.0F, 6.0F)
                .m_171514_(28, 311).m_171481_(1.0F, -9.0F, -1.0F, 1.0F, 2.0F, 6.0F)
                .m_171514_(54, 319).m_171481_(-5.0F, -1.0F, 1.0F, 1.0F, 2.0F, 4.0F)
                .m_171514_(64, 319).m_171481_(4.0F, -1.0F, 1.0F, 1.0F, 2.0F, 4.0F),
                PartPose.m_171419_(0.0F, -21.0F, -26.0F));

        // The jaw pivot (0, -19, -27) equals the head pivot shifted by +2 in y and -1 in z.
        // DragonModel applies the same offsets to the animated head position, so at rest the jaw
        // lands exactly here. Its 15-deep box runs from z -43 to -28, under the snout.
        root.m_171599_("jaw", CubeListBuilder.m_171558_()
                .m_171514_(76, 216).m_171481_(-4.0F, 0.0F, -16.0F, 8.0F, 2.0F, 15.0F),
                PartPose.m_171419_(0.0F, -19.0F, -27.0F));

        // The neck pivots step from (2, -12) to (-15, -24) in y and z, rising and reaching forward
        // to meet the head at (-21, -26). The single-pixel boxes spaced 3 apart in z form a row of
        // spikes along the top.
        root.m_171599_("neck1", CubeListBuilder.m_171558_()
                .m_171514_(0, 234).m_171481_(-4.0F, -5.0F, -6.0F, 8.0F, 9.0F, 7.0F)
                .m_171514_(92, 332).m_171481_(-1.0F, -8.0F, -6.0F, 1.0F, 3.0F, 1.0F)
                .m_171514_(96, 332).m_171481_(-1.0F, -8.0F, -3.0F, 1.0F, 3.0F, 1.0F)
                .m_171514_(100, 332).m_171481_(-1.0F, -8.0F, 0.0F, 1.0F, 3.0F, 1.0F)
                .m_171514_(42, 311).m_171481_(-1.0F, -6.0F, -6.0F, 2.0F, 1.0F, 7.0F),
                PartPose.m_171419_(0.0F, 2.0F, -12.0F));

        root.m_171599_("neck2", CubeListBuilder.m_171558_()
                .m_171514_(50, 250).m_171481_(-3.0F, -5.0F, -5.0F, 6.0F, 8.0F, 6.0F)
                .m_171514_(104, 332).m_171481_(-1.0F, -8.0F, -5.0F, 1.0F, 3.0F, 1.0F)
                .m_171514_(108, 332).m_171481_(-1.0F, -8.0F, -2.0F, 1.0F, 3.0F, 1.0F)
                .m_171514_(60, 311).m_171481_(-1.0F, -6.0F, -5.0F, 2.0F, 1.0F, 6.0F),
                PartPose.m_171419_(0.0F, -3.0F, -17.0F));

        root.m_171599_("neck3", CubeListBuilder.m_171558_()
                .m_171514_(30, 265).m_171481_(-3.0F, -5.0F, -4.0F, 6.0F, 8.0F, 5.0F)
                .m_171514_(112, 332).m_171481_(-1.0F, -8.0F, -4.0F, 1.0F, 3.0F, 1.0F)
                .m_171514_(116, 332).m_171481_(-1.0F, -8.0F, -1.0F, 1.0F, 3.0F, 1.0F)
                .m_171514_(74, 319).m_171481_(-1.0F, -6.0F, -4.0F, 2.0F, 1.0F, 5.0F),
                PartPose.m_171419_(0.0F, -9.0F, -21.0F));

        root.m_171599_("neck4", CubeListBuilder.m_171558_()
                .m_171514_(52, 265).m_171481_(-3.0F, -5.0F, -4.0F, 6.0F, 8.0F, 5.0F)
                .m_171514_(120, 332).m_171481_(-1.0F, -8.0F, -4.0F, 1.0F, 3.0F, 1.0F)
                .m_171514_(124, 332).m_171481_(-1.0F, -8.0F, -1.0F, 1.0F, 3.0F, 1.0F)
                .m_171514_(88, 319).m_171481_(-1.0F, -6.0F, -4.0F, 2.0F, 1.0F, 5.0F),
                PartPose.m_171419_(0.0F, -15.0F, -24.0F));

        // The body pivot is at y 6 and its main box runs from z -12 to 12, so the rear face at z
        // 12 is where tail1's pivot is placed.
        root.m_171599_("body", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-6.0F, -5.0F, -12.0F, 12.0F, 10.0F, 24.0F)
                .m_171514_(74, 250).m_171481_(-7.0F, -6.0F, -12.0F, 14.0F, 6.0F, 8.0F)
                // dorsal spike row
                .m_171514_(68, 326).m_171481_(-1.0F, -9.0F, -11.0F, 1.0F, 4.0F, 1.0F)
                .m_171514_(72, 326).m_171481_(-1.0F, -9.0F, -8.0F, 1.0F, 4.0F, 1.0F)
                .m_171514_(76, 326).m_171481_(-1.0F, -9.0F, -5.0F, 1.0F, 4.0F, 1.0F)
                .m_171514_(80, 326).m_171481_(-1.0F, -9.0F, -2.0F, 1.0F, 4.0F, 1.0F)
                .m_171514_(84, 326).m_171481_(-1.0F, -9.0F, 1.0F, 1.0F, 4.0F, 1.0F)
                .m_171514_(88, 326).m_171481_(-1.0F, -9.0F, 4.0F, 1.0F, 4.0F, 1.0F)
                .m_171514_(92, 326).m_171481_(-1.0F, -9.0F, 7.0F, 1.0F, 4.0F, 1.0F)
                .m_171514_(96, 326).m_171481_(-1.0F, -9.0F, 10.0F, 1.0F, 4.0F, 1.0F)
                // spine ridge
                .m_171514_(0, 60).m_171481_(-1.0F, -6.0F, -11.0F, 2.0F, 1.0F, 23.0F),
                PartPose.m_171419_(0.0F, 6.0F, 0.0F));

        // Each tail segment is 9 deep starting at its own pivot, and the pivots advance by exactly
        // 9 in z (12, 21, 30, 39, 48, 57). Each segment therefore ends where the next begins, and
        // the pivots drop gradually from y 5 to 9.
        root.m_171599_("tail1", CubeListBuilder.m_171558_()
                .m_171514_(30, 234).m_171481_(-4.0F, -3.0F, 0.0F, 8.0F, 7.0F, 9.0F)
                .m_171514_(0, 337).m_171481_(-1.0F, -6.0F, 0.0F, 1.0F, 3.0F, 1.0F)
                .m_171514_(4, 337).m_171481_(-1.0F, -6.0F, 3.0F, 1.0F, 3.0F, 1.0F)
                .m_171514_(8, 337).m_171481_(-1.0F, -6.0F, 6.0F, 1.0F, 3.0F, 1.0F)
                .m_171514_(94, 279).m_171481_(-1.0F, -4.0F, 0.0F, 2.0F, 1.0F, 9.0F),
                PartPose.m_171419_(0.0F, 5.0F, 12.0F));

        // A box with zero width on one axis, such as the 0 by 7 by 8 box here, renders as a flat
        // plate; this one gives a vertical dorsal fin.
        root.m_171599_("tail2", CubeListBuilder.m_171558_()
                .m_171514_(82, 234).m_171481_(-3.0F, -3.0F, 0.0F, 7.0F, 6.0F, 9.0F)
                .m_171514_(0, 250).m_171481_(0.0F, -10.0F, 1.0F, 0.0F, 7.0F, 8.0F)
                .m_171514_(12, 337).m_171481_(-1.0F, -6.0F, 0.0F, 1.0F, 3.0F, 1.0F)
                .m_171514_(16, 337).m_171481_(-1.0F, -6.0F, 3.0F, 1.0F, 3.0F, 1.0F)
                .m_171514_(20, 337).m_171481_(-1.0F, -6.0F, 6.0F, 1.0F, 3.0F, 1.0F)
                .m_171514_(0, 291).m_171481_(-1.0F, -4.0F, 0.0F, 2.0F, 1.0F, 9.0F),
                PartPose.m_171419_(0.0F, 6.0F, 21.0F));

        // The 20 by 0 by 7 box is a horizontal plate, producing side fins that stick out 10 units
        // to each side of the pivot.
        root.m_171599_("tail3", CubeListBuilder.m_171558_()
                .m_171514_(0, 265).m_171481_(-3.0F, -2.0F, 0.0F, 6.0F, 5.0F, 9.0F)
                .m_171514_(40, 180).m_171481_(0.0F, -11.0F, 0.0F, 0.0F, 9.0F, 9.0F)
                // flat side fins
                .m_171514_(0, 319).m_171481_(-10.0F, 0.0F, 1.0F, 20.0F, 0.0F, 7.0F)
                .m_171514_(56, 341).m_171481_(-1.0F, -4.0F, 0.0F, 1.0F, 2.0F, 1.0F)
                .m_171514_(60, 341).m_171481_(-1.0F, -4.0F, 3.0F, 1.0F, 2.0F, 1.0F)
                .m_171514_(64, 341).m_171481_(-1.0F, -4.0F, 6.0F, 1.0F, 2.0F, 1.0F)
                .m_171514_(22, 291).m_171481_(-1.0F, -3.0F, 0.0F, 2.0F, 1.0F, 9.0F),
                PartPose.m_171419_(0.0F, 7.0F, 30.0F));

        root.m_171599_("tail4", CubeListBuilder.m_171558_()
                .m_171514_(74, 265).m_171481_(-2.0F, -2.0F, 0.0F, 5.0F, 4.0F, 9.0F)
                .m_171514_(64, 234).m_171481_(0.0F, -9.0F, 0.0F, 0.0F, 7.0F, 9.0F)
                .m_171514_(68, 341).m_171481_(-1.0F, -4.0F, 0.0F, 1.0F, 2.0F, 1.0F)
                .m_171514_(72, 341).m_171481_(-1.0F, -4.0F, 3.0F, 1.0F, 2.0F, 1.0F)
                .m_171514_(76, 341).m_171481_(-1.0F, -4.0F, 6.0F, 1.0F, 2.0F, 1.0F)
                .m_171514_(44, 291).m_171481_(-1.0F, -3.0F, 0.0F, 2.0F, 1.0F, 9.0F),
                PartPose.m_171419_(0.0F, 8.0F, 39.0F));

        root.m_171599_("tail5", CubeListBuilder.m_171558_()
                .m_171514_(102, 265).m_171481_(-2.0F, -2.0F, 0.0F, 4.0F, 3.0F, 9.0F)
                .m_171514_(0, 326).m_171481_(-8.0F, 0.0F, 2.0F, 16.0F, 0.0F, 6.0F)
                .m_171514_(80, 341).m_171481_(-1.0F, -4.0F, 0.0F, 1.0F, 2.0F, 1.0F)
                .m_171514_(84, 341).m_171481_(-1.0F, -4.0F, 3.0F, 1.0F, 2.0F, 1.0F)
                .m_171514_(88, 341).m_171481_(-1.0F, -4.0F, 6.0F, 1.0F, 2.0F, 1.0F)
                .m_171514_(66, 291).m_171481_(-1.0F, -3.0F, 0.0F, 2.0F, 1.0F, 9.0F),
                PartPose.m_171419_(0.0F, 9.0F, 48.0F));

        // The last segment carries a tall vertical fin and a wide horizontal fin, both flat plates
        // extending past the end of the 9-deep core.
        root.m_171599_("tail6", CubeListBuilder.m_171558_()
                .m_171514_(32, 279).m_171481_(-1.0F, -1.0F, 0.0F, 2.0F, 2.0F, 9.0F)
                .m_171514_(72, 0).m_171481_(0.0F, -8.0F, 2.0F, 0.0F, 14.0F, 12.0F)
                .m_171514_(0, 301).m_171481_(-7.0F, 0.0F, 3.0F, 14.0F, 0.0F, 10.0F),
                PartPose.m_171419_(0.0F, 9.0F, 57.0F));

        // The legs pivot at the hip, y 8, and DragonModel swings them by rotating about that
        // point. The boxes reach down to y 16 relative to the pivot, putting the bottom of the
        // foot at y 24 in model space.
        root.m_171599_("right_leg", CubeListBuilder.m_171558_()
                .m_171514_(58, 180).m_171481_(-3.0F, -2.0F, -4.0F, 6.0F, 10.0F, 8.0F)
                .m_171514_(0, 279).m_171481_(-2.0F, 7.0F, -1.0F, 4.0F, 8.0F, 4.0F)
                .m_171514_(48, 301).m_171481_(-3.0F, 14.0F, -6.0F, 6.0F, 2.0F, 8.0F),
                PartPose.m_171419_(-7.0F, 8.0F, 4.0F));

        // The left leg mirrors the right one in x (pivot x 7 versus -7) and uses the same box
        // sizes, with its own texture offsets.
        root.m_171599_("left_leg", CubeListBuilder.m_171558_()
                .m_171514_(86, 180).m_171481_(-3.0F, -2.0F, -4.0F, 6.0F, 10.0F, 8.0F)
                .m_171514_(16, 279).m_171481_(-2.0F, 7.0F, -1.0F, 4.0F, 8.0F, 4.0F)
                .m_171514_(76, 301).m_171481_(-3.0F, 14.0F, -6.0F, 6.0F, 2.0F, 8.0F),
                PartPose.m_171419_(7.0F, 8.0F, 4.0F));

        // Wing bases, pivoting at the shoulders.
        root.m_171599_("right_wing", CubeListBuilder.m_171558_()
                .m_171514_(0, 332).m_171481_(-20.0F, -1.0F, -1.0F, 20.0F, 2.0F, 3.0F)
                .m_171514_(0, 198).m_171481_(-20.0F, 0.0F, 2.0F, 20.0F, 0.0F, 18.0F),
                PartPose.m_171419_(-6.0F, -1.0F, -8.0F));

        // The left base mirrors the right one: its pivot is at x 6 and its boxes grow toward
        // positive x, ending 20 units out at x 26. That length equals INNER in DragonModel.
        root.m_171599_("left_wing", CubeListBuilder.m_171558_()
                .m_171514_(46, 332).m_171481_(0.0F, -1.0F, -1.0F, 20.0F, 2.0F, 3.0F)
                .m_171514_(0, 216).m_171481_(0.0F, 0.0F, 2.0F, 20.0F, 0.0F, 18.0F),
                PartPose.m_171419_(6.0F, -1.0F, -8.0F));

        // Wing tips, pivoting at the outer ends of the wing bases; the right
        // tip extends to negative x, the left tip to positive x.
        root.m_171599_("right_wing_tip", CubeListBuilder.m_171558_()
                .m_171514_(24, 337).m_171481_(-26.0F, -1.0F, -1.0F, 26.0F, 2.0F, 2.0F)
                .m_171514_(0, 84).m_171481_(-26.0F, 0.0F, 1.0F, 26.0F, 0.0F, 24.0F)
                .m_171514_(0, 34).m_171481_(-26.0F, -1.0F, 1.0F, 1.0F, 2.0F, 24.0F)
                .m_171514_(0, 108).m_171481_(-18.0F, -1.0F, 1.0F, 1.0F, 2.0F, 22.0F)
                .m_171514_(46, 156).m_171481_(-10.0F, -1.0F, 1.0F, 1.0F, 2.0F, 19.0F)
                .m_171514_(44, 326).m_171481_(-2.0F, -2.0F, -4.0F, 2.0F, 2.0F, 4.0F),
                PartPose.m_171419_(-26.0F, -1.0F, -8.0F));

        // The tip pivot sits at x 26, the outer end of the left base: 6 + 20. DragonModel
        // recomputes it as the wing x plus 20 times cos(wing). For example, at a flap angle of 0
        // that gives 6 + 20 = 26, matching this rest pose, while at 0.6 it gives about 6 + 16.5 =
        // 22.5. The extra 1-wide boxes at x 25, 17 and 9 are ribs across the 24-deep membrane.
        root.m_171599_("left_wing_tip", CubeListBuilder.m_171558_()
                .m_171514_(0, 341).m_171481_(0.0F, -1.0F, -1.0F, 26.0F, 2.0F, 2.0F)
                .m_171514_(0, 132).m_171481_(0.0F, 0.0F, 1.0F, 26.0F, 0.0F, 24.0F)
                .m_171514_(50, 34).m_171481_(25.0F, -1.0F, 1.0F, 1.0F, 2.0F, 24.0F)
                .m_171514_(0, 156).m_171481_(17.0F, -1.0F, 1.0F, 1.0F, 2.0F, 22.0F)
                .m_171514_(86, 156).m_171481_(9.0F, -1.0F, 1.0F, 1.0F, 2.0F, 19.0F)
                .m_171514_(56, 326).m_171481_(0.0F, -2.0F, -4.0F, 2.0F, 2.0F, 4.0F),
                PartPose.m_171419_(26.0F, -1.0F, -8.0F));

        // The texture size declared here must match the sheet the offsets above were laid out on.
        // Those offsets reach down to row 341 and assume a sheet 128 wide and 512 tall.
        return LayerDefinition.m_171565_(mesh, 128, 512);
    }
}
