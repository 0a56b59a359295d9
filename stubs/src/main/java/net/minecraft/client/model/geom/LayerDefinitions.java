// Stand-in for Minecraft 1.20.1 net.minecraft.client.model.geom.LayerDefinitions: plain replacement so torrarel builds and runs here.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/** The game's own model layers that the stand-in renderers bake (plain shapes of the right parts). */
public class LayerDefinitions {
    /**
     * The game's table has a layer for every vanilla model; this holds only four, so
     * EntityModelSet throws for any other vanilla layer.
     */
    public static Map<ModelLayerLocation, LayerDefinition> m_171110_() {
        Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();
        // The game's skeleton swaps these humanoid limbs for thin 2-pixel ones.
        roots.put(ModelLayers.SKELETON, LayerDefinition.m_171565_(HumanoidModel.m_170681_(CubeDeformation.f_171458_, 0.0F), 64, 32));
        roots.put(ModelLayers.f_171209_, vex());
        roots.put(ModelLayers.IRON_GOLEM, ironGolem());
        roots.put(ModelLayers.WOLF, wolf());
        return roots;
    }

    private static LayerDefinition vex() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_().m_171599_("root", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -2.5F, 0.0F));
        root.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-2.5F, -5.0F, -2.5F, 5.0F, 5.0F, 5.0F),
                PartPose.m_171419_(0.0F, 20.0F, 0.0F));
        PartDefinition body = root.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(0, 10).m_171481_(-1.5F, 0.0F, -1.0F, 3.0F, 4.0F, 2.0F),
                PartPose.m_171419_(0.0F, 20.0F, 0.0F));
        body.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(23, 0).m_171481_(-1.25F, -0.5F, -1.0F, 2.0F, 4.0F, 2.0F),
                PartPose.m_171419_(-1.75F, 0.25F, 0.0F));
        body.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(23, 6).m_171481_(-0.75F, -0.5F, -1.0F, 2.0F, 4.0F, 2.0F),
                PartPose.m_171419_(1.75F, 0.25F, 0.0F));
        // The game mirrors this wing and the golem's left leg; no box here is mirrored.
        body.m_171599_("left_wing", CubeListBuilder.m_171558_().m_171514_(16, 14).m_171481_(0.0F, 0.0F, 0.0F, 0.0F, 5.0F, 8.0F),
                PartPose.m_171419_(0.5F, 1.0F, 1.0F));
        body.m_171599_("right_wing", CubeListBuilder.m_171558_().m_171514_(16, 14).m_171481_(0.0F, 0.0F, 0.0F, 0.0F, 5.0F, 8.0F),
                PartPose.m_171419_(-0.5F, 1.0F, 1.0F));
        return LayerDefinition.m_171565_(mesh, 32, 32);
    }

    private static LayerDefinition ironGolem() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        // The game's golem head also has a nose box, and its body a waist box.
        root.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-4.0F, -12.0F, -5.5F, 8.0F, 10.0F, 8.0F),
                PartPose.m_171419_(0.0F, -7.0F, -2.0F));
        root.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(0, 40).m_171481_(-9.0F, -2.0F, -6.0F, 18.0F, 12.0F, 11.0F),
                PartPose.m_171419_(0.0F, -7.0F, 0.0F));
        root.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(60, 21).m_171481_(-13.0F, -2.5F, -3.0F, 4.0F, 30.0F, 6.0F),
                PartPose.m_171419_(0.0F, -7.0F, 0.0F));
        root.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(60, 58).m_171481_(9.0F, -2.5F, -3.0F, 4.0F, 30.0F, 6.0F),
                PartPose.m_171419_(0.0F, -7.0F, 0.0F));
        root.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(37, 0).m_171481_(-3.5F, -3.0F, -3.0F, 6.0F, 16.0F, 5.0F),
                PartPose.m_171419_(-4.0F, 11.0F, 0.0F));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(60, 0).m_171481_(-3.5F, -3.0F, -3.0F, 6.0F, 16.0F, 5.0F),
                PartPose.m_171419_(5.0F, 11.0F, 0.0F));
        return LayerDefinition.m_171565_(mesh, 128, 128);
    }

    private static LayerDefinition wolf() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        // The game hangs the head and tail boxes, plus ears and snout, on real_head and real_tail
        // children.
        root.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-2.0F, -3.0F, -2.0F, 6.0F, 6.0F, 4.0F),
                PartPose.m_171419_(-1.0F, 13.5F, -7.0F));
        root.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(18, 14).m_171481_(-3.0F, -2.0F, -3.0F, 6.0F, 9.0F, 6.0F),
                PartPose.m_171423_(0.0F, 14.0F, 2.0F, ((float) Math.PI / 2F), 0.0F, 0.0F));
        root.m_171599_("upper_body", CubeListBuilder.m_171558_().m_171514_(21, 0).m_171481_(-3.0F, -3.0F, -3.0F, 8.0F, 6.0F, 7.0F),
                PartPose.m_171423_(-1.0F, 14.0F, -3.0F, ((float) Math.PI / 2F), 0.0F, 0.0F));
        CubeListBuilder leg = CubeListBuilder.m_171558_().m_171514_(0, 18).m_171481_(0.0F, 0.0F, -1.0F, 2.0F, 8.0F, 2.0F);
        root.m_171599_("right_hind_leg", leg, PartPose.m_171419_(-2.5F, 16.0F, 7.0F));
        root.m_171599_("left_hind_leg", leg, PartPose.m_171419_(0.5F, 16.0F, 7.0F));
        root.m_171599_("right_front_leg", leg, PartPose.m_171419_(-2.5F, 16.0F, -4.0F));
        root.m_171599_("left_front_leg", leg, PartPose.m_171419_(0.5F, 16.0F, -4.0F));
        root.m_171599_("tail", CubeListBuilder.m_171558_().m_171514_(9, 18).m_171481_(0.0F, 0.0F, -1.0F, 2.0F, 8.0F, 2.0F),
                PartPose.m_171423_(-1.0F, 12.0F, 8.0F, ((float) Math.PI / 5F), 0.0F, 0.0F));
        return LayerDefinition.m_171565_(mesh, 64, 32);
    }
}
