package com.torrarel.client;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;

import org.jetbrains.annotations.Nullable;

/**
 * Generic mob model over optional named parts (head, body, arms, legs);
 * parts the model doesn't have ({@link ModelPart#m_233562_}) are skipped.
 * Animations are procedural: limb swing, arm swing on attack, body pulse,
 * hover bob.
 */
public class MonsterModel<T extends Mob> extends HierarchicalModel<T> {
    private final ModelPart root;
    /**
     * Any of these is null when the model has no part of that name. Every use below checks for
     * null first.
     */
    private final @Nullable ModelPart head, body, rightArm, leftArm, rightLeg, leftLeg;
    /** Floating mob: bobbing hover, and a slow body spin when it has no arms. */
    private final boolean floating;

    public MonsterModel(ModelPart root, boolean floating) {
        this.root = root;
        this.head = part(root, "head");
        this.body = part(root, "body");
        this.rightArm = part(root, "right_arm");
        this.leftArm = part(root, "left_arm");
        this.rightLeg = part(root, "right_leg");
        this.leftLeg = part(root, "left_leg");
        this.floating = floating;
    }

    private static @Nullable ModelPart part(ModelPart root, String name) {
        return root.m_233562_(name) ? root.m_171324_(name) : null;
    }

    @Override
    public ModelPart m_142109_() {
        return this.root;
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // reset every part to its initial pose
        this.root.m_171331_().forEach(ModelPart::m_233569_);
        if (this.head != null) {
            // Degrees from the entity are converted to radians for the part.
            this.head.f_104204_ = netHeadYaw * ((float) Math.PI / 180F);
            this.head.f_104203_ = headPitch * ((float) Math.PI / 180F);
        }

        float swing = Mth.m_14089_(limbSwing * 0.6662F) * limbSwingAmount;
        // Legs swing only when both are present, in opposite phase.
        if (this.rightLeg != null && this.leftLeg != null) {
            this.rightLeg.f_104203_ = swing * 1.2F;
            this.leftLeg.f_104203_ = -swing * 1.2F;
        }
        if (this.rightArm != null && this.leftArm != null) {
            // Ranges from 0 to 0.1 rad, so the arms never tilt inward.
            float breathe = Mth.m_14089_(ageInTicks * 0.09F) * 0.05F + 0.05F;
            // The right arm gets a 0.2 rad offset on top of the walk swing.
            this.rightArm.f_104203_ = -swing * 0.7F - 0.2F;
            this.leftArm.f_104203_ = swing * 0.7F;
            // slight mirrored outward spread that breathes
            this.rightArm.f_104205_ = breathe;
            this.leftArm.f_104205_ = -breathe;
            if (this.f_102608_ > 0.0F) {
                // attack: swing the right arm and twist the body
                float s = Mth.m_14031_(Mth.m_14116_(this.f_102608_) * (float) Math.PI);
                this.rightArm.f_104203_ -= s * 2.1F;
                if (this.body != null) {
                    this.body.f_104204_ = s * 0.25F;
                }
            }
        } else if (this.body != null && !floating) {
            // armless mobs: pulse the body, squashing harder on attack
            float pulse = Mth.m_14031_(ageInTicks * 0.2F) * 0.04F;
            // Peaks at 0.25 when the swing value is 0.5. With no pulse that gives x/z scale 1.25
            // and y scale 0.85.
            float hit = this.f_102608_ > 0.0F ? Mth.m_14031_(this.f_102608_ * (float) Math.PI) * 0.25F : 0.0F;
            this.body.f_233553_ = 1.0F + pulse + hit;
            this.body.f_233555_ = 1.0F + pulse + hit;
            this.body.f_233554_ = 1.0F - pulse - hit * 0.6F;
        }

        if (this.floating) {
            // Bobs between 1.5 and 4.5 below the root's initial y, so a floater hovers a little
            // higher than its resting pose.
            this.root.f_104201_ += Mth.m_14031_(ageInTicks * 0.12F) * 1.5F - 3.0F;
            // slow spin for armless floaters
            if (this.body != null && this.rightArm == null) {
                // Grows with age without wrapping, so the spin keeps going in one direction.
                this.body.f_104204_ = ageInTicks * 0.06F;
            }
        }
    }
}
