// Stand-in for Minecraft 1.20.1 net.minecraft.client.model.geom.ModelLayers: plain replacement so torrarel builds and runs here.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    public static final ModelLayerLocation f_171209_ = main("vex");
    static final ModelLayerLocation SKELETON = main("skeleton");
    static final ModelLayerLocation IRON_GOLEM = main("iron_golem");
    static final ModelLayerLocation WOLF = main("wolf");

    private static ModelLayerLocation main(String name) {
        return new ModelLayerLocation(new ResourceLocation("minecraft", name), "main");
    }
}
