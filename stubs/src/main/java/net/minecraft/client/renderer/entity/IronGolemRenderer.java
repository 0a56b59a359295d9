// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.entity.IronGolemRenderer: plain replacement so torrarel builds and runs here.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.animal.IronGolem;

public class IronGolemRenderer extends MobRenderer<IronGolem, HierarchicalModel<IronGolem>> {
    private static final ResourceLocation GOLEM_LOCATION = new ResourceLocation("textures/entity/iron_golem/iron_golem.png");
    private static final ModelLayerLocation LAYER = new ModelLayerLocation(new ResourceLocation("minecraft", "iron_golem"), "main");

    public IronGolemRenderer(EntityRendererProvider.Context context) {
        super(context, new GolemModel(context.m_174023_(LAYER)), 0.7F);
    }

    @Override
    public ResourceLocation m_5478_(IronGolem entity) {
        return GOLEM_LOCATION;
    }

    /** Head follows the look, arms and legs swing with the walk. */
    private static final class GolemModel extends HierarchicalModel<IronGolem> {
        private final ModelPart root;

        GolemModel(ModelPart root) {
            this.root = root;
        }

        @Override
        public ModelPart m_142109_() {
            return root;
        }

        @Override
        public void m_6973_(IronGolem entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            ModelPart head = root.m_171324_("head");
            head.f_104204_ = netHeadYaw * ((float) Math.PI / 180F);
            head.f_104203_ = headPitch * ((float) Math.PI / 180F);
            float swing = Mth.m_14089_(limbSwing * 0.6662F) * limbSwingAmount;
            root.m_171324_("right_leg").f_104203_ = -1.5F * swing;
            root.m_171324_("left_leg").f_104203_ = 1.5F * swing;
            root.m_171324_("right_arm").f_104203_ = (-0.2F + 1.5F * swing);
            root.m_171324_("left_arm").f_104203_ = (-0.2F - 1.5F * swing);
        }
    }
}
