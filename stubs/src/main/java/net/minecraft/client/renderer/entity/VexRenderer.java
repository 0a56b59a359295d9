// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.entity.VexRenderer: plain replacement so torrarel builds and runs here.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.VexModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Vex;

public class VexRenderer extends MobRenderer<Vex, VexModel> {
    private static final ResourceLocation VEX_LOCATION = new ResourceLocation("textures/entity/illager/vex.png");

    public VexRenderer(EntityRendererProvider.Context context) {
        super(context, new VexModel(context.m_174023_(ModelLayers.f_171209_)), 0.3F);
    }

    @Override
    public ResourceLocation m_5478_(Vex entity) {
        // The charging texture, full brightness and held item are absent here, unlike Minecraft's
        // vex renderer.
        return VEX_LOCATION;
    }
}
