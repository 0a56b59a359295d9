package com.torrarel.client;

import com.torrarel.entity.DragonEntity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * Dragon model with a segmented neck and tail, wing tips that follow the
 * wing bases, and walking and flight animations. Part names mirror
 * {@code DragonModelLayers.dragon()}.
 */
public class DragonModel extends HierarchicalModel<DragonEntity> {

    /**
     * Length of each wing base along x, from the shoulder pivot to the tip pivot. It must match
     * the 20-wide wing cubes and the ±26 tip pivots in DragonModelLayers.
     */
    private static final float INNER = 20.0F;

    private final ModelPart root;
    private final ModelPart head;
    private final ModelPart jaw;
    /**
     * Ordered from the body toward the head. The neck loop gives later entries a larger share of
     * the bend, so the order matters.
     */
    private final ModelPart[] neck;
    private final ModelPart body;
    /**
     * Ordered from the body outward. Later entries swing wider and lag further behind.
     */
    private final ModelPart[] tail;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;
    private final ModelPart rightWing;
    private final ModelPart leftWing;
    private final ModelPart rightWingTip;
    private final ModelPart leftWingTip;

    public DragonModel(ModelPart root) {
        this.root = root;
        this.head = root.m_171324_("head");
        this.jaw = root.m_171324_("jaw");
        this.neck = new ModelPart[]{
                root.m_171324_("neck1"), root.m_171324_("neck2"),
                root.m_171324_("neck3"), root.m_171324_("neck4")};
        this.body = root.m_171324_("body");
        this.tail = new ModelPart[]{
                root.m_171324_("tail1"), root.m_171324_("tail2"), root.m_171324_("tail3"),
                root.m_171324_("tail4"), root.m_171324_("tail5"), root.m_171324_("tail6")};
        this.rightLeg = root.m_171324_("right_leg");
        this.leftLeg = root.m_171324_("left_leg");
        this.rightWing = root.m_171324_("right_wing");
        this.leftWing = root.m_171324_("left_wing");
        this.rightWingTip = root.m_171324_("right_wing_tip");
        this.leftWingTip = root.m_171324_("left_wing_tip");
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }

    @Override
    public void m_6973_(DragonEntity entity, float limbSwing, float limbSwingAmount,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        // Reset everything to rest pose so parts never accumulate offset.
        root.m_171331_().forEach(ModelPart::m_233569_);

        boolean flying = !entity.m_20096_();
        // Degrees to radians (π / 180).
        float yaw = netHeadYaw * 0.017453292F;
        float pitch = headPitch * 0.017453292F;
        // Ranges -1 to 1, repeating about every 105 ticks (2π / 0.06).
        float breath = Mth.m_14031_(ageInTicks * 0.06F);

        // Neck — bends with yaw and shifts sideways so the head can follow it.
        float lift = 0.0F;
        for (int i = 0; i < neck.length; i++) {
            // With four segments this gives 0.2, 0.4, 0.6 and 0.8, so neck4 bends most.
            float part = (i + 1) / (float) (neck.length + 1);
            neck[i].f_104204_ = yaw * 0.3F * part;
            // This is overwritten on each pass, so after the loop it holds neck4's shift (factor
            // 0.8). The head reuses that value scaled by 1.2.
            lift = Mth.m_14031_(yaw * 0.3F) * 6.0F * part;
            neck[i].f_104200_ += lift;
            neck[i].f_104201_ += breath * 0.3F * (i + 1);
        }

        // Head tracks look direction, follows the neck, breathes, and lunges
        // forward on an attack swing.
        head.f_104204_ = yaw * 0.7F;
        head.f_104203_ = pitch * 0.7F;
        head.f_104200_ += lift * 1.2F;
        head.f_104201_ += breath * 1.5F;

        float jawOpen = 0.12F + breath * 0.04F;
        if (this.f_102608_ > 0.0F) {
            // This is 0 at both ends and 1 where f_102608_ is 0.5, so the lunge eases in and out.
            float attackSin = Mth.m_14031_(this.f_102608_ * 3.1415927F);
            head.f_104202_ -= attackSin * 6.0F;     // lunge forward
            head.f_104203_ += attackSin * 0.3F;
            jawOpen += attackSin * 0.6F;            // open wide
        }

        // The lower jaw follows the skull so it doesn't hinge from the origin.
        jaw.f_104200_ = head.f_104200_;
        // The rest pivots are head (0, -21, -26) and jaw (0, -19, -27), so these offsets keep the
        // rest gap. This block must come after the lunge so the jaw moves with it.
        jaw.f_104201_ = head.f_104201_ + 2.0F;
        jaw.f_104202_ = head.f_104202_ - 1.0F;
        jaw.f_104204_ = head.f_104204_;
        jaw.f_104203_ = head.f_104203_ + jawOpen;

        // Tail sways side to side, heavier when flying, each join lagging a bit.
        float sway = flying ? 0.16F : 0.09F;
        float offset = 0.0F;
        for (int i = 0; i < tail.length; i++) {
            // The amplitude factor runs 0.6, 0.95, 1.3, 1.65, 2.0, 2.35. Tail6 reaches about 0.21
            // rad on the ground and 0.38 in flight.
            float angle = Mth.m_14031_(ageInTicks * 0.08F - i * 0.6F) * sway * (0.6F + i * 0.35F);
            tail[i].f_104204_ = angle;
            // Offset sums only the earlier segments' ends, because it is updated after use; tail1
            // gets 0. The 9 is the segment length.
            tail[i].f_104200_ += offset;
            offset += Mth.m_14031_(angle) * 9.0F;
        }

        // Legs: walking swing when grounded, held at a fixed angle in flight.
        if (flying) {
            rightLeg.f_104203_ = 0.9F;
            leftLeg.f_104203_ = 0.9F;
        } else {
            float swing = Mth.m_14089_(limbSwing * 0.4F) * limbSwingAmount * 0.8F;
            rightLeg.f_104203_ = swing;
            leftLeg.f_104203_ = -swing;
        }

        // Wings: folded when grounded, wide flap when airborne.
        float wing;
        float tip;
        if (flying) {
            // Ranges -0.5 to 0.7. The tip runs 0.7 rad behind so it trails the base.
            wing = Mth.m_14031_(ageInTicks * 0.3F) * 0.6F + 0.1F;
            tip = Mth.m_14031_(ageInTicks * 0.3F - 0.7F) * 0.8F + 0.1F;
            body.f_104203_ = -0.05F;
        } else {
            float step = Mth.m_14089_(limbSwing * 0.4F) * limbSwingAmount * 0.12F;
            wing = 0.45F + breath * 0.03F;
            tip = -1.25F;
            rightWing.f_104204_ = -step;
            leftWing.f_104204_ = -step;
        }
        rightWing.f_104205_ = wing;
        leftWing.f_104205_ = -wing;
        // Tips are separate parts: move them to the outer end of the rotated
        // wing base so the membrane stays attached.
        float cos = INNER * Mth.m_14089_(wing);
        float sin = INNER * Mth.m_14031_(wing);
        rightWingTip.f_104200_ = rightWing.f_104200_ - cos;
        rightWingTip.f_104201_ = rightWing.f_104201_ - sin;
        leftWingTip.f_104200_ = leftWing.f_104200_ + cos;
        leftWingTip.f_104201_ = leftWing.f_104201_ - sin;
        rightWingTip.f_104205_ = tip;
        leftWingTip.f_104205_ = -tip;
    }
}
