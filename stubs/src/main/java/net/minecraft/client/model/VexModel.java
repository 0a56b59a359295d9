// Stand-in for Minecraft 1.20.1 net.minecraft.client.model.VexModel: plain replacement so torrarel builds and runs here.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.monster.Vex;

public class VexModel extends HierarchicalModel<Vex> {
    private final ModelPart root;

    public VexModel(ModelPart root) {
        super(net.minecraft.client.renderer.RenderType::m_110473_);
        this.root = root;
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }

    /** The head follows the look; the wings beat with age. */
    @Override
    public void m_6973_(Vex entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Unlike the game's vex model, the arms keep their baked pose here, with no sway or
        // charging raise, and missing parts are skipped instead of throwing.
        root.m_171331_().forEach(ModelPart::m_233569_);
        ModelPart base = root.m_233562_("root") ? root.m_171324_("root") : root;
        if (base.m_233562_("head")) {
            ModelPart head = base.m_171324_("head");
            head.f_104204_ = netHeadYaw * ((float) Math.PI / 180F);
            head.f_104203_ = headPitch * ((float) Math.PI / 180F);
        }
        if (base.m_233562_("body")) {
            ModelPart body = base.m_171324_("body");
            float flap = Mth.m_14089_(ageInTicks * 45.836624F * ((float) Math.PI / 180F)) * ((float) Math.PI / 180F) * 16.2F;
            if (body.m_233562_("right_wing")) {
                ModelPart right = body.m_171324_("right_wing");
                right.f_104203_ = 0.47123888F;
                right.f_104204_ = 1.0995574F + flap;
                right.f_104205_ = -0.47123888F;
            }
            if (body.m_233562_("left_wing")) {
                ModelPart left = body.m_171324_("left_wing");
                left.f_104203_ = 0.47123888F;
                left.f_104204_ = -(1.0995574F + flap);
                left.f_104205_ = 0.47123888F;
            }
        }
    }
}
