// Stand-in for Minecraft 1.20.1 net.minecraft.client.resources.model.ModelResourceLocation: plain replacement so torrarel builds and runs here.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

/** A model id with its variant, e.g. "torrarel:tool#inventory". */
public class ModelResourceLocation extends ResourceLocation {
    private final String variant;

    public ModelResourceLocation(ResourceLocation location, String variant) {
        super(location.m_135827_(), location.m_135815_());
        this.variant = variant;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ModelResourceLocation m && super.equals(o) && variant.equals(m.variant);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + variant.hashCode();
    }

    @Override
    public String toString() {
        return super.toString() + "#" + variant;
    }
}
