// Stand-in for Forge 47 net.minecraftforge.client.IArmPoseTransformer: plain replacement so torrarel builds and runs here.
package net.minecraftforge.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

/** Poses the arms of a humanoid model for a custom arm pose. */
@FunctionalInterface
public interface IArmPoseTransformer {
    void applyTransform(HumanoidModel<?> model, LivingEntity entity, HumanoidArm arm);
}
