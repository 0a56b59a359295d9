/*
 * Defines where the Primal Smith's model layer lives and builds its mesh. The mesh has six named
 * parts: head, body, two arms and two legs. Each part is a pivot pose plus a list of boxes, and
 * the result is sized for a 256 by 128 texture.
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
 * A holder for one constant and one factory method; the private constructor means it is never
 * instantiated.
 */
public final class PrimalSmithModelLayers {
    private PrimalSmithModelLayers() {
    }

    /**
     * The renderer bakes its model from this exact location, so the namespace, path and "main"
     * layer name must stay in step with it.
     */
    public static final ModelLayerLocation PRIMAL_SMITH = new ModelLayerLocation(new ResourceLocation("torrarel", "boss_primal_smith"), "main");

    /**
     * Builds the Primal Smith's model: head, body, both arms and both legs, on a 256x128 texture.
     */
    public static LayerDefinition primal_smith() {
        // Every part is added to the mesh's root part, so none of them is nested in another.
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.m_171576_();
        // Each texture offset pair is followed by a box given as corner x, y, z and then width,
        // height, depth. The head's main box runs from (-5, -10, -6) over 10 by 10 by 9, and the
        // whole part pivots at (0, -12, -5), above and in front of the body's origin.
        partdefinition.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(48, 29).m_171481_(-5.0F, -10.0F, -6.0F, 10.0F, 10.0F, 9.0F).m_171514_(180, 85).m_171481_(-6.0F, -12.0F, -7.0F, 12.0F, 3.0F, 11.0F).m_171514_(68, 114).m_171481_(-4.0F, -14.0F, -4.0F, 2.0F, 2.0F, 2.0F).m_171514_(52, 114).m_171481_(0.0F, -15.0F, -3.0F, 2.0F, 3.0F, 2.0F).m_171514_(76, 114).m_171481_(3.0F, -14.0F, -1.0F, 2.0F, 2.0F, 2.0F).m_171514_(104, 114).m_171481_(-2.0F, -13.0F, 1.0F, 2.0F, 1.0F, 2.0F).m_171514_(84, 114).m_171481_(-7.0F, -7.0F, -2.0F, 2.0F, 3.0F, 1.0F).m_171514_(90, 114).m_171481_(5.0F, -7.0F, -2.0F, 2.0F, 3.0F, 1.0F).m_171514_(112, 114).m_171481_(-8.0F, -8.0F, -2.0F, 1.0F, 2.0F, 1.0F).m_171514_(116, 114).m_171481_(7.0F, -8.0F, -2.0F, 1.0F, 2.0F, 1.0F).m_171514_(96, 114).m_171481_(-3.0F, -4.0F, -7.0F, 1.0F, 3.0F, 1.0F).m_171514_(100, 114).m_171481_(2.0F, -4.0F, -7.0F, 1.0F, 3.0F, 1.0F), PartPose.m_171419_(0.0F, -12.0F, -5.0F));
        // The body pivots at the origin and holds the torso and back stack. Its topmost box starts
        // at y -39 and is 3 tall, and the two 6 by 10 by 6 blocks at x 10 and x -16 mirror each
        // other.
        partdefinition.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-12.0F, -12.0F, -7.0F, 24.0F, 15.0F, 14.0F).m_171514_(192, 101).m_171481_(-5.0F, -9.0F, -9.0F, 10.0F, 9.0F, 2.0F).m_171514_(0, 50).m_171481_(-13.0F, 0.0F, -8.0F, 26.0F, 2.0F, 16.0F).m_171514_(0, 68).m_171481_(-9.0F, 3.0F, -5.0F, 18.0F, 7.0F, 10.0F).m_171514_(84, 50).m_171481_(-17.0F, -17.0F, -6.0F, 34.0F, 6.0F, 12.0F).m_171514_(56, 68).m_171481_(-10.0F, -24.0F, -1.0F, 20.0F, 8.0F, 9.0F).m_171514_(0, 101).m_171481_(-6.0F, -31.0F, 1.0F, 12.0F, 7.0F, 6.0F).m_171514_(32, 114).m_171481_(-3.0F, -36.0F, 2.0F, 6.0F, 5.0F, 4.0F).m_171514_(60, 114).m_171481_(-1.0F, -39.0F, 3.0F, 2.0F, 3.0F, 2.0F).m_171514_(226, 68).m_171481_(10.0F, -27.0F, -4.0F, 6.0F, 10.0F, 6.0F).m_171514_(216, 101).m_171481_(9.0F, -29.0F, -5.0F, 8.0F, 2.0F, 8.0F).m_171514_(0, 85).m_171481_(-16.0F, -27.0F, -4.0F, 6.0F, 10.0F, 6.0F).m_171514_(0, 114).m_171481_(-17.0F, -29.0F, -5.0F, 8.0F, 2.0F, 8.0F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        // The right arm pivots at x -18. Its boxes stack downward from y -4 to y 31, where the 1
        // by 10 by 2 spike starting at y 21 ends.
        partdefinition.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(76, 0).m_171481_(-7.0F, -4.0F, -7.0F, 12.0F, 9.0F, 14.0F).m_171514_(24, 85).m_171481_(-5.0F, 5.0F, -4.0F, 8.0F, 7.0F, 8.0F).m_171514_(180, 0).m_171481_(-7.0F, 12.0F, -6.0F, 12.0F, 9.0F, 12.0F).m_171514_(114, 68).m_171481_(-8.0F, 19.0F, -7.0F, 14.0F, 3.0F, 14.0F).m_171514_(86, 29).m_171481_(-7.0F, 22.0F, -6.0F, 12.0F, 7.0F, 12.0F).m_171514_(36, 101).m_171481_(-9.0F, 21.0F, 1.0F, 1.0F, 10.0F, 2.0F), PartPose.m_171419_(-18.0F, -12.0F, 0.0F));
        // Mirror of the right arm: the pivot sits at x +18 and each box's x shifts so the shapes
        // flip across the arm's own axis, for example -7..5 becomes -5..7.
        partdefinition.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(128, 0).m_171481_(-5.0F, -4.0F, -7.0F, 12.0F, 9.0F, 14.0F).m_171514_(56, 85).m_171481_(-3.0F, 5.0F, -4.0F, 8.0F, 7.0F, 8.0F).m_171514_(0, 29).m_171481_(-5.0F, 12.0F, -6.0F, 12.0F, 9.0F, 12.0F).m_171514_(170, 68).m_171481_(-6.0F, 19.0F, -7.0F, 14.0F, 3.0F, 14.0F).m_171514_(134, 29).m_171481_(-5.0F, 22.0F, -6.0F, 12.0F, 7.0F, 12.0F).m_171514_(42, 101).m_171481_(8.0F, 21.0F, 1.0F, 1.0F, 10.0F, 2.0F), PartPose.m_171419_(18.0F, -12.0F, 0.0F));
        // The legs pivot at x -7 and x +7 at y 10, and reach down to y 14 (12 plus the 2-high
        // foot), with the foot extending 8 forward.
        partdefinition.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(176, 50).m_171481_(-5.0F, 0.0F, -5.0F, 10.0F, 8.0F, 10.0F).m_171514_(48, 101).m_171481_(-4.0F, 8.0F, -4.0F, 8.0F, 4.0F, 8.0F).m_171514_(80, 101).m_171481_(-5.0F, 9.0F, -5.0F, 10.0F, 2.0F, 10.0F).m_171514_(88, 85).m_171481_(-5.0F, 12.0F, -8.0F, 10.0F, 2.0F, 13.0F), PartPose.m_171419_(-7.0F, 10.0F, 0.0F));
        partdefinition.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(216, 50).m_171481_(-5.0F, 0.0F, -5.0F, 10.0F, 8.0F, 10.0F).m_171514_(120, 101).m_171481_(-4.0F, 8.0F, -4.0F, 8.0F, 4.0F, 8.0F).m_171514_(152, 101).m_171481_(-5.0F, 9.0F, -5.0F, 10.0F, 2.0F, 10.0F).m_171514_(134, 85).m_171481_(-5.0F, 12.0F, -8.0F, 10.0F, 2.0F, 13.0F), PartPose.m_171419_(7.0F, 10.0F, 0.0F));
        // UVs are worked out against these 256 by 128 dimensions, so texture images of another
        // size would map wrongly.
        return LayerDefinition.m_171565_(meshdefinition, 256, 128);
    }
}
