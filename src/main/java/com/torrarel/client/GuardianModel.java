package com.torrarel.client;

import com.torrarel.entity.GuardianPose;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;

import org.jetbrains.annotations.Nullable;

/**
 * Guardian model bound to named parts. Legs are optional, and up to three wings per side
 * ("wing_l0".."wing_r2") are picked up from the body when present.
 */
public class GuardianModel<T extends Mob & GuardianPose> extends HierarchicalModel<T> {
    private final ModelPart root;
    private final ModelPart head;
    private final ModelPart body;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    @Nullable private final ModelPart rightLeg;
    @Nullable private final ModelPart leftLeg;
    private final List<ModelPart> wings = new ArrayList<>();
    private int leftWingCount;

    public GuardianModel(ModelPart root) {
        this.root = root;
        this.head = root.m_171324_("head");
        this.body = root.m_171324_("body");
        this.rightArm = root.m_171324_("right_arm");
        this.leftArm = root.m_171324_("left_arm");
        // Legs are looked up only when present. The walk swing needs both and skips them if either
        // is absent.
        this.rightLeg = root.m_233562_("right_leg") ? root.m_171324_("right_leg") : null;
        this.leftLeg = root.m_233562_("left_leg") ? root.m_171324_("left_leg") : null;
        for (String side : new String[]{"l", "r"}) {
            for (int i = 0; i < 3; i++) {
                String name = "wing_" + side + i;
                // Wings hang from the body, so they follow its rotation. The list holds the left
                // wings before the right ones and skips absent names.
                if (body.m_233562_(name)) wings.add(body.m_171324_(name));
            }
            if (side.equals("l")) leftWingCount = wings.size();
        }
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Reset every part to its initial pose.
        root.m_171331_().forEach(ModelPart::m_233569_);

        head.f_104204_ = netHeadYaw * ((float) Math.PI / 180F);
        head.f_104203_ = headPitch * ((float) Math.PI / 180F);

        // cos gives -1..1, scaled by how strongly the limbs are swinging.
        float swing = Mth.m_14089_(limbSwing * 0.6662F) * limbSwingAmount;
        if (rightLeg != null && leftLeg != null) {
            rightLeg.f_104203_ = swing * 1.2F;
            leftLeg.f_104203_ = -swing * 1.2F;
        }
        // The right arm rests 0.25 rad forward of its swing.
        rightArm.f_104203_ = -swing * 0.6F - 0.25F;
        leftArm.f_104203_ = swing * 0.6F;

        // Idle breathing.
        float breathe = Mth.m_14089_(ageInTicks * 0.09F) * 0.05F + 0.05F;
        // breathe ranges from 0 to 0.1 rad.
        rightArm.f_104205_ = breathe;
        leftArm.f_104205_ = -breathe;

        // Wing sway; the left wings sway opposite to the right ones.
        for (int i = 0; i < wings.size(); i++) {
            // The index within each side gives the wings phases 0, 0.9 and 1.8, so they ripple
            // rather than move together.
            int k = (i < leftWingCount) ? i : i - leftWingCount;
            float sway = Mth.m_14031_(ageInTicks * 0.07F + k * 0.9F) * 0.07F;
            // This adds to the part's initial roll and relies on the reset at the top; without it
            // the sway would build up every frame.
            wings.get(i).f_104205_ += (i < leftWingCount) ? sway : -sway;
        }
        if (entity.isFloatingLook()) {
            // The root bobs between -3.2 and -0.8 units, also relying on the reset.
            root.f_104201_ += Mth.m_14031_(ageInTicks * 0.1F) * 1.2F - 2.0F;
            body.f_104203_ = 0.08F + limbSwingAmount * 0.25F;
        }

        // The wind-up pose takes precedence over the attack swing.
        if (entity.isWindingUp()) {
            // The arms are set outright, overriding the walk and breathing values above.
            float shake = Mth.m_14031_(ageInTicks * 1.6F) * 0.06F;
            rightArm.f_104203_ = -2.7F + shake;
            leftArm.f_104203_ = -2.7F - shake;
            rightArm.f_104205_ = -0.15F;
            leftArm.f_104205_ = 0.15F;
            body.f_104203_ -= 0.12F;
        } else if (this.f_102608_ > 0.0F) {
            // Attack swing with the right arm.
            float bump = Mth.m_14031_(Mth.m_14116_(this.f_102608_) * (float) Math.PI);
            // bump = sin(sqrt(t) * π) peaks at t = 0.25 and returns to 0 at t = 1, so the arm
            // strikes early and recovers slowly.
            rightArm.f_104203_ -= bump * 2.1F;
            rightArm.f_104205_ += Mth.m_14031_(this.f_102608_ * (float) Math.PI) * 0.3F;
            body.f_104204_ = bump * 0.25F;
        }
    }
}
