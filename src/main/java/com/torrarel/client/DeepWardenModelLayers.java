package com.torrarel.client;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;

/** Entity model layers for the Deep Warden and its servant. */
public final class DeepWardenModelLayers {
    private DeepWardenModelLayers() {}

    /**
     * DeepWardenRenderer bakes DEEP_WARDEN_GOLEM. Both layers use the "main" layer name under
     * their own path.
     */
    public static final ModelLayerLocation DEEP_WARDEN_GOLEM =
            new ModelLayerLocation(new ResourceLocation("torrarel", "boss_deep_warden_golem"), "main");
    public static final ModelLayerLocation DEEP_SERVANT =
            new ModelLayerLocation(new ResourceLocation("torrarel", "boss_deep_servant"), "main");

    /**
     * The Deep Warden golem: a broad torso with shoulder guards, heavy arms with
     * fists, a stacked stone head with a thorned top, and short legs.
     */
    public static LayerDefinition deep_warden_golem() {
        // Each cube's texture offset must leave room for its unfolded box on the sheet set at the
        // end. The brow at (26, 73), sized 12x6x9, spans 2*(12+9) = 42 wide and 9+6 = 15 high, so
        // it reaches x 68. That is exactly where the dome's offset starts.
        MeshDefinition mesh = new MeshDefinition();
        // Every part below hangs off this root, and each part name is added once.
        PartDefinition root = mesh.m_171576_();

        // Stacked stone head with a thorn on top.
        root.m_171599_("head", CubeListBuilder.m_171558_()
                .m_171514_(26, 73).m_171481_(-6.0F, -6.0F, -4.0F, 12.0F, 6.0F, 9.0F)   // the brow
                .m_171514_(68, 73).m_171481_(-5.0F, -13.0F, -3.0F, 10.0F, 7.0F, 8.0F)  // the upper dome
                .m_171514_(64, 92).m_171481_(-4.0F, -20.0F, -2.0F, 8.0F, 7.0F, 7.0F)   // the crown
                .m_171514_(60, 121).m_171481_(-3.0F, -26.0F, -1.0F, 6.0F, 6.0F, 5.0F)  // the thorned top
                .m_171514_(46, 134).m_171481_(-2.0F, -30.0F, 0.0F, 3.0F, 4.0F, 3.0F),  // the thorn
                PartPose.m_171419_(0.0F, -6.0F, 0.0F));

        // The torso: shoulder slab, belly, hip skirt, shoulder guards, horns and front plates.
        root.m_171599_("body", CubeListBuilder.m_171558_()
                .m_171514_(0, 29).m_171481_(-11.0F, -6.0F, -6.0F, 22.0F, 13.0F, 12.0F)    // the shoulder slab
                .m_171514_(0, 92).m_171481_(-7.0F, 7.0F, -4.0F, 14.0F, 6.0F, 9.0F)        // the belly
                .m_171514_(0, 107).m_171481_(-8.0F, 12.0F, -5.0F, 16.0F, 4.0F, 10.0F)     // the hip skirt
                .m_171514_(0, 54).m_171481_(-19.0F, -9.0F, -6.0F, 9.0F, 7.0F, 12.0F)      // right shoulder guard
                .m_171514_(42, 54).m_171481_(10.0F, -9.0F, -6.0F, 9.0F, 7.0F, 12.0F)      // left shoulder guard
                .m_171514_(52, 107).m_171481_(-17.0F, -13.0F, -4.0F, 7.0F, 5.0F, 9.0F)    // guard rim
                .m_171514_(84, 107).m_171481_(10.0F, -13.0F, -4.0F, 7.0F, 5.0F, 9.0F)     // guard rim
                .m_171514_(46, 92).m_171481_(-14.0F, -22.0F, -2.0F, 4.0F, 10.0F, 5.0F)    // right horn
                .m_171514_(82, 121).m_171481_(10.0F, -19.0F, -1.0F, 3.0F, 7.0F, 4.0F)     // left horn stub
                .m_171514_(24, 134).m_171481_(-5.0F, 12.0F, -6.0F, 10.0F, 7.0F, 1.0F)     // front plate
                .m_171514_(64, 134).m_171481_(-4.0F, 19.0F, -6.0F, 3.0F, 5.0F, 1.0F)      // hanging strip
                .m_171514_(72, 134).m_171481_(0.0F, 19.0F, -6.0F, 2.0F, 3.0F, 1.0F)       // hanging strip
                .m_171514_(58, 134).m_171481_(3.0F, 19.0F, -6.0F, 2.0F, 6.0F, 1.0F),      // hanging strip
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // Arms: shoulder pad, stone forearm, fist.
        root.m_171599_("right_arm", CubeListBuilder.m_171558_()
                .m_171514_(84, 54).m_171481_(-5.0F, 0.0F, -3.0F, 6.0F, 12.0F, 7.0F)       // shoulder pad
                .m_171514_(0, 0).m_171481_(-8.0F, 9.0F, -5.0F, 10.0F, 19.0F, 10.0F)       // forearm
                .m_171514_(68, 29).m_171481_(-10.0F, 12.0F, -4.0F, 2.0F, 13.0F, 8.0F),    // fist
                PartPose.m_171419_(-15.0F, -4.0F, 0.0F));
        // This mirrors the right arm about x = 0, with pivots at -15 and +15. The right fist
        // covers x -10..-8 and the left fist 8..10, so both sit outboard.
        root.m_171599_("left_arm", CubeListBuilder.m_171558_()
                .m_171514_(0, 73).m_171481_(-1.0F, 0.0F, -3.0F, 6.0F, 12.0F, 7.0F)        // shoulder pad
                .m_171514_(40, 0).m_171481_(-2.0F, 9.0F, -5.0F, 10.0F, 19.0F, 10.0F)      // forearm
                .m_171514_(88, 29).m_171481_(8.0F, 12.0F, -4.0F, 2.0F, 13.0F, 8.0F),      // fist
                PartPose.m_171419_(15.0F, -4.0F, 0.0F));

        // Legs: thigh and shin.
        root.m_171599_("right_leg", CubeListBuilder.m_171558_()
                .m_171514_(0, 121).m_171481_(-4.0F, 0.0F, -4.0F, 7.0F, 5.0F, 8.0F)        // the thigh
                .m_171514_(96, 121).m_171481_(-3.0F, 5.0F, -3.0F, 6.0F, 4.0F, 6.0F),      // the shin
                PartPose.m_171419_(-5.0F, 15.0F, 0.0F));
        // Thigh then shin, as on the right leg. The pivot at x 5 mirrors the right leg's -5, and
        // the boxes mirror too (-4..3 against -3..4).
        root.m_171599_("left_leg", CubeListBuilder.m_171558_()
                .m_171514_(30, 121).m_171481_(-3.0F, 0.0F, -4.0F, 7.0F, 5.0F, 8.0F)
                .m_171514_(0, 134).m_171481_(-3.0F, 5.0F, -3.0F, 6.0F, 4.0F, 6.0F),
                PartPose.m_171419_(5.0F, 15.0F, 0.0F));

        // The sheet is 128 wide and 256 high. The lowest cubes start at v 134; the thorn there,
        // sized 3x4x3, ends at 134 + 3 + 4 = 141, well inside the sheet.
        return LayerDefinition.m_171565_(mesh, 128, 256);
    }

    /**
     * The deep servant: a small humanoid with a horned head, a torso with shoulder
     * plates, two arms and two legs.
     */
    public static LayerDefinition deep_servant() {
        // The same rule applies as for the golem: every offset plus its unfolded size must fit the
        // 128x64 sheet set at the end.
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // Face with horns on top.
        root.m_171599_("head", CubeListBuilder.m_171558_()
                .m_171514_(76, 0).m_171481_(-3.0F, -4.0F, -3.0F, 6.0F, 4.0F, 6.0F)       // the face
                .m_171514_(110, 17).m_171481_(-2.0F, -8.0F, -2.0F, 4.0F, 4.0F, 4.0F)     // the brow horns
                .m_171514_(40, 27).m_171481_(-1.0F, -11.0F, -1.0F, 2.0F, 3.0F, 2.0F),    // the horn spines
                PartPose.m_171419_(0.0F, 4.0F, 0.0F));

        // The torso: chest, hips, shoulder plates, a spine and a plate at the front.
        root.m_171599_("body", CubeListBuilder.m_171558_()
                .m_171514_(44, 0).m_171481_(-5.0F, 0.0F, -3.0F, 10.0F, 8.0F, 6.0F)       // the torso
                .m_171514_(84, 17).m_171481_(-4.0F, 8.0F, -2.0F, 8.0F, 4.0F, 5.0F)       // the hips
                .m_171514_(100, 0).m_171481_(-8.0F, -2.0F, -3.0F, 4.0F, 4.0F, 6.0F)      // right shoulder plate
                .m_171514_(0, 17).m_171481_(4.0F, -2.0F, -3.0F, 4.0F, 4.0F, 6.0F)        // left shoulder plate
                .m_171514_(32, 27).m_171481_(-7.0F, -6.0F, -1.0F, 2.0F, 4.0F, 2.0F)      // right bone spine
                .m_171514_(48, 27).m_171481_(-2.0F, 11.0F, -3.0F, 4.0F, 4.0F, 1.0F),     // the front plate
                PartPose.m_171419_(0.0F, 4.0F, 0.0F));

        // Arms: a shoulder stub and the arm.
        root.m_171599_("right_arm", CubeListBuilder.m_171558_()
                .m_171514_(20, 17).m_171481_(-2.0F, 0.0F, -2.0F, 3.0F, 6.0F, 4.0F)       // the shoulder stub
                .m_171514_(0, 0).m_171481_(-4.0F, 5.0F, -3.0F, 5.0F, 11.0F, 6.0F),       // the arm
                PartPose.m_171419_(-7.0F, 6.0F, 0.0F));
        // Mirrors the right arm about x = 0, with pivots at -7 and +7.
        root.m_171599_("left_arm", CubeListBuilder.m_171558_()
                .m_171514_(34, 17).m_171481_(-1.0F, 0.0F, -2.0F, 3.0F, 6.0F, 4.0F)
                .m_171514_(22, 0).m_171481_(-1.0F, 5.0F, -3.0F, 5.0F, 11.0F, 6.0F),
                PartPose.m_171419_(7.0F, 6.0F, 0.0F));

        // Legs: thigh and shin.
        root.m_171599_("right_leg", CubeListBuilder.m_171558_()
                .m_171514_(48, 17).m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 5.0F, 5.0F)       // the thigh
                .m_171514_(0, 27).m_171481_(-2.0F, 5.0F, -2.0F, 4.0F, 3.0F, 4.0F),       // the shin
                PartPose.m_171419_(-3.0F, 16.0F, 0.0F));
        // Mirrors the right leg, with pivots at -3 and +3. The shin repeats the right one's box
        // and takes its own texture offset.
        root.m_171599_("left_leg", CubeListBuilder.m_171558_()
                .m_171514_(66, 17).m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 5.0F, 5.0F)       // the thigh
                .m_171514_(16, 27).m_171481_(-2.0F, 5.0F, -2.0F, 4.0F, 3.0F, 4.0F),
                PartPose.m_171419_(3.0F, 16.0F, 0.0F));

        // The sheet is only 64 high. The lowest cubes, starting at v 27, end by 27 + 4 + 3 = 34
        // for the shin and 27 + 2 + 3 = 32 for the horn spines.
        return LayerDefinition.m_171565_(mesh, 128, 64);
    }
}
