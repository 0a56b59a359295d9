// Stand-in for Minecraft 1.20.1 net.minecraft.client.model.geom.ModelLayerLocation: plain replacement so torrarel builds and runs here.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/** A model id and a layer name, e.g. "torrarel:armor_helmet#main". */
public final class ModelLayerLocation {
    private final ResourceLocation model;
    private final String layer;

    public ModelLayerLocation(ResourceLocation model, String layer) {
        this.model = model;
        this.layer = layer;
    }

    public ResourceLocation m_171123_() {
        return model;
    }

    public String m_171124_() {
        return layer;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ModelLayerLocation other && model.equals(other.model) && layer.equals(other.layer);
    }

    @Override
    public int hashCode() {
        return 31 * model.hashCode() + layer.hashCode();
    }

    @Override
    public String toString() {
        return model + "#" + layer;
    }
}
