// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.entity.SkeletonRenderer: plain replacement so torrarel builds and runs here.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.AbstractSkeleton;

public class SkeletonRenderer extends MobRenderer<AbstractSkeleton, HumanoidModel<AbstractSkeleton>> {
    private static final ResourceLocation SKELETON_LOCATION = new ResourceLocation("textures/entity/skeleton/skeleton.png");
    private static final ModelLayerLocation LAYER = new ModelLayerLocation(new ResourceLocation("minecraft", "skeleton"), "main");

    public SkeletonRenderer(EntityRendererProvider.Context context) {
        // No held-item or armour layers are added, unlike Minecraft's skeleton renderer.
        super(context, new HumanoidModel<>(context.m_174023_(LAYER)), 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(AbstractSkeleton entity) {
        return SKELETON_LOCATION;
    }
}
