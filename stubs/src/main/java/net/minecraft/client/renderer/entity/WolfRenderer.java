// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.entity.WolfRenderer: plain replacement so torrarel builds and runs here.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.animal.Wolf;

public class WolfRenderer extends MobRenderer<Wolf, HierarchicalModel<Wolf>> {
    private static final ResourceLocation WOLF_LOCATION = new ResourceLocation("textures/entity/wolf/wolf.png");
    private static final ModelLayerLocation LAYER = new ModelLayerLocation(new ResourceLocation("minecraft", "wolf"), "main");

    public WolfRenderer(EntityRendererProvider.Context context) {
        super(context, new WolfModel(context.m_174023_(LAYER)), 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(Wolf entity) {
        // One texture serves every wolf and there is no collar layer. Minecraft switches to tame
        // or angry textures and draws the collar.
        return WOLF_LOCATION;
    }

    /** Head follows the look, legs trot with the walk. */
    private static final class WolfModel extends HierarchicalModel<Wolf> {
        private final ModelPart root;

        WolfModel(ModelPart root) {
            this.root = root;
        }

        @Override
        public ModelPart m_142109_() {
            return root;
        }

        @Override
        public void m_6973_(Wolf entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            ModelPart head = root.m_171324_("head");
            head.f_104204_ = netHeadYaw * ((float) Math.PI / 180F);
            head.f_104203_ = headPitch * ((float) Math.PI / 180F);
            float a = Mth.m_14089_(limbSwing * 0.6662F) * 1.4F * limbSwingAmount;
            float b = Mth.m_14089_(limbSwing * 0.6662F + (float) Math.PI) * 1.4F * limbSwingAmount;
            root.m_171324_("right_hind_leg").f_104203_ = a;
            root.m_171324_("left_hind_leg").f_104203_ = b;
            root.m_171324_("right_front_leg").f_104203_ = b;
            root.m_171324_("left_front_leg").f_104203_ = a;
        }
    }
}
