// Stand-in for Minecraft 1.20.1 net.minecraft.tags.FluidTags: plain replacement so torrarel builds and runs here.
package net.minecraft.tags;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Vanilla fluid tags. Members are filled by the host (see TagKey). */
public final class FluidTags {
    private FluidTags() {}

    private static final ResourceKey<Registry<Fluid>> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("fluid"));

    public static final TagKey<Fluid> f_13131_ = tag("water");

    private static TagKey<Fluid> tag(String id) {
        return TagKey.m_203882_(REGISTRY, new ResourceLocation(id));
    }
}
