// Stand-in for Minecraft 1.20.1 net.minecraft.client.model.HumanoidModel: plain replacement so torrarel builds and runs here.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import java.util.function.Function;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.IArmPoseTransformer;

/** A head, hat, body, two arms and two legs, animated as a walking humanoid. */
public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart f_102808_;
    public final ModelPart f_102809_;
    public final ModelPart f_102810_;
    public final ModelPart f_102811_;
    public final ModelPart f_102812_;
    public final ModelPart f_102813_;
    public final ModelPart f_102814_;
    public ArmPose f_102815_ = ArmPose.EMPTY;
    public ArmPose f_102816_ = ArmPose.EMPTY;

    public HumanoidModel(ModelPart root) {
        this(root, RenderType::m_110458_);
    }

    public HumanoidModel(ModelPart root, Function<ResourceLocation, RenderType> renderType) {
        super(renderType);
        this.f_102808_ = root.m_171324_("head");
        this.f_102809_ = root.m_171324_("hat");
        this.f_102810_ = root.m_171324_("body");
        this.f_102811_ = root.m_171324_("right_arm");
        this.f_102812_ = root.m_171324_("left_arm");
        this.f_102813_ = root.m_171324_("right_leg");
        this.f_102814_ = root.m_171324_("left_leg");
    }

    /** The plain humanoid mesh (64x32 texture layout). */
    public static MeshDefinition m_170681_(CubeDeformation grow, float yOffset) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, grow),
                PartPose.m_171419_(0.0F, yOffset, 0.0F));
        // The hat always grows by a fixed 0.5 and ignores grow, unlike the game, which adds 0.5 to
        // grow.
        root.m_171599_("hat", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F,
                new CubeDeformation(0.5F)), PartPose.m_171419_(0.0F, yOffset, 0.0F));
        root.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(16, 16).m_171488_(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F, grow),
                PartPose.m_171419_(0.0F, yOffset, 0.0F));
        root.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171488_(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, grow),
                PartPose.m_171419_(-5.0F, 2.0F + yOffset, 0.0F));
        // Unlike the game, the left arm and left leg are not mirrored in this stub.
        root.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171488_(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, grow),
                PartPose.m_171419_(5.0F, 2.0F + yOffset, 0.0F));
        root.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, grow),
                PartPose.m_171419_(-1.9F, 12.0F + yOffset, 0.0F));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, grow),
                PartPose.m_171419_(1.9F, 12.0F + yOffset, 0.0F));
        return mesh;
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
                        float red, float green, float blue, float alpha) {
        // Draws all seven parts at full size even when f_102610_ is set; the game scales the head
        // and body for young entities.
        for (ModelPart part : List.of(f_102808_, f_102809_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_)) {
            part.m_104306_(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
        }
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        f_102808_.f_104204_ = netHeadYaw * ((float) Math.PI / 180F);
        f_102808_.f_104203_ = headPitch * ((float) Math.PI / 180F);
        f_102810_.f_104204_ = 0.0F;
        f_102811_.f_104202_ = 0.0F;
        f_102811_.f_104200_ = -5.0F;
        f_102812_.f_104202_ = 0.0F;
        f_102812_.f_104200_ = 5.0F;
        f_102811_.f_104203_ = Mth.m_14089_(limbSwing * 0.6662F + (float) Math.PI) * 2.0F * limbSwingAmount * 0.5F;
        f_102812_.f_104203_ = Mth.m_14089_(limbSwing * 0.6662F) * 2.0F * limbSwingAmount * 0.5F;
        f_102811_.f_104205_ = 0.0F;
        f_102812_.f_104205_ = 0.0F;
        f_102813_.f_104203_ = Mth.m_14089_(limbSwing * 0.6662F) * 1.4F * limbSwingAmount;
        f_102814_.f_104203_ = Mth.m_14089_(limbSwing * 0.6662F + (float) Math.PI) * 1.4F * limbSwingAmount;
        f_102813_.f_104204_ = 0.0F;
        f_102814_.f_104204_ = 0.0F;
        f_102813_.f_104205_ = 0.0F;
        f_102814_.f_104205_ = 0.0F;
        f_102811_.f_104204_ = 0.0F;
        f_102812_.f_104204_ = 0.0F;
        // The main arm is always posed first, and the twoHanded flag is never read. In the game,
        // item use and a two-handed pose also decide which arm is posed last.
        if (entity.m_5737_() == HumanoidArm.RIGHT) {
            poseArm(f_102816_, entity, HumanoidArm.RIGHT);
            poseArm(f_102815_, entity, HumanoidArm.LEFT);
        } else {
            poseArm(f_102815_, entity, HumanoidArm.LEFT);
            poseArm(f_102816_, entity, HumanoidArm.RIGHT);
        }
        // Unlike the game, there is no crouching, riding, swimming, fall-flying or idle arm bob.
        setupAttackAnimation(entity);
        f_102809_.m_104315_(f_102808_);
    }

    private void poseArm(ArmPose pose, T entity, HumanoidArm arm) {
        ModelPart part = arm == HumanoidArm.RIGHT ? f_102811_ : f_102812_;
        if (pose == ArmPose.EMPTY) {
            part.f_104204_ = 0.0F;
        } else if (pose == ArmPose.ITEM) {
            part.f_104203_ = part.f_104203_ * 0.5F - ((float) Math.PI / 10F);
            part.f_104204_ = 0.0F;
        } else if (pose == ArmPose.CROSSBOW_HOLD) {
            boolean right = arm == HumanoidArm.RIGHT;
            ModelPart main = right ? f_102811_ : f_102812_;
            ModelPart off = right ? f_102812_ : f_102811_;
            main.f_104204_ = (right ? -0.3F : 0.3F) + f_102808_.f_104204_;
            off.f_104204_ = (right ? 0.6F : -0.6F) + f_102808_.f_104204_;
            main.f_104203_ = -((float) Math.PI / 2F) + f_102808_.f_104203_ + 0.1F;
            off.f_104203_ = -1.5F + f_102808_.f_104203_;
        } else {
            pose.applyTransform(this, entity, arm);
        }
    }

    private void setupAttackAnimation(T entity) {
        if (f_102608_ <= 0.0F) return;
        HumanoidArm arm = entity.m_5737_();
        if (entity.f_20912_ != InteractionHand.MAIN_HAND) arm = arm.m_20828_();
        ModelPart part = arm == HumanoidArm.RIGHT ? f_102811_ : f_102812_;
        float f = f_102608_;
        f_102810_.f_104204_ = Mth.m_14031_(Mth.m_14116_(f) * ((float) Math.PI * 2F)) * 0.2F;
        if (arm == HumanoidArm.LEFT) f_102810_.f_104204_ *= -1.0F;
        f_102811_.f_104202_ = Mth.m_14031_(f_102810_.f_104204_) * 5.0F;
        f_102811_.f_104200_ = -Mth.m_14089_(f_102810_.f_104204_) * 5.0F;
        f_102812_.f_104202_ = -Mth.m_14031_(f_102810_.f_104204_) * 5.0F;
        f_102812_.f_104200_ = Mth.m_14089_(f_102810_.f_104204_) * 5.0F;
        f_102811_.f_104204_ += f_102810_.f_104204_;
        f_102812_.f_104204_ += f_102810_.f_104204_;
        f_102812_.f_104203_ += f_102810_.f_104204_;
        f = 1.0F - f_102608_;
        f *= f;
        f *= f;
        f = 1.0F - f;
        float f1 = Mth.m_14031_(f * (float) Math.PI);
        float f2 = Mth.m_14031_(f_102608_ * (float) Math.PI) * -(f_102808_.f_104203_ - 0.7F) * 0.75F;
        part.f_104203_ -= f1 * 1.2F + f2;
        part.f_104204_ += f_102810_.f_104204_ * 2.0F;
        part.f_104205_ += Mth.m_14031_(f_102608_ * (float) Math.PI) * -0.4F;
    }

    /** How an arm is held. The game's poses plus the ones mods create, each posing the arms its own way. */
    public static final class ArmPose {
        /**
         * ArmPose is a plain class here, not the game's enum, so it has no values() or ordinal().
         * Poses such as BLOCK and BOW_AND_ARROW are not defined.
         */
        public static final ArmPose EMPTY = new ArmPose("EMPTY", false, null);
        public static final ArmPose ITEM = new ArmPose("ITEM", false, null);
        public static final ArmPose CROSSBOW_HOLD = new ArmPose("CROSSBOW_HOLD", true, null);

        private final String name;
        private final boolean twoHanded;
        private final IArmPoseTransformer forgeArmPose;

        private ArmPose(String name, boolean twoHanded, IArmPoseTransformer forgeArmPose) {
            this.name = name;
            this.twoHanded = twoHanded;
            this.forgeArmPose = forgeArmPose;
        }

        public static ArmPose create(String name, boolean twoHanded, IArmPoseTransformer forgeArmPose) {
            if (forgeArmPose == null) throw new IllegalArgumentException("Arm pose transformer must not be null");
            return new ArmPose(name, twoHanded, forgeArmPose);
        }

        public <T extends LivingEntity> void applyTransform(HumanoidModel<T> model, T entity, HumanoidArm arm) {
            if (forgeArmPose != null) forgeArmPose.applyTransform(model, entity, arm);
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
